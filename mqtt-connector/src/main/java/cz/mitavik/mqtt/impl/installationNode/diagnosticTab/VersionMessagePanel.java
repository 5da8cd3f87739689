/*
 * Shows ten checkboxes, one per part of a version message, in a single left-aligned column and
 * maps them to and from a VersionMessagePublishFlag. populateData copies the flag's ten booleans
 * into the boxes, getData builds a new flag from their current state, and selectAll sets every box
 * to one value. Each checkbox field pairs with the same-named boolean on the flag. Labels come
 * from the language pack of MqttConnectorInstallationNodeContribution at construction time, so
 * that pack must be reachable first.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.VersionMessagePublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class VersionMessagePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Each of these ten fields is handled in four places: the constructor, populateData, getData
     * and selectAll. A field added to only some of them leaves a box that is never shown, loaded,
     * saved or toggled, or causes populateData and getData to throw NullPointerException on a box
     * the constructor never created.
     */
    private JCheckBox timestamp;

    private JCheckBox source;

    private JCheckBox robotMessageType;

    private JCheckBox projectNameSize;

    private JCheckBox projectName;

    private JCheckBox majorVersion;

    private JCheckBox minorVersion;

    private JCheckBox bugfixVersion;

    private JCheckBox buildNumber;

    private JCheckBox buildDate;

    public VersionMessagePanel(Style style) {
        super();

        this.setLayout(new GridBagLayout());

        // Constraints set here apply to every row, and WEST with NONE keeps boxes at natural width
        // on the left. Because one object is reused, each block only reassigns gridx and gridy
        // before add. GridBagLayout keeps its own copy per component, so later changes do not move
        // earlier boxes.
        GridBagConstraints c = style.getDefaultConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;

        this.timestamp = new JCheckBox();
        this.timestamp.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientVersionMessageTimeStamp")
        );
        // Rows follow field order, with gridy running from 0 for timestamp to 9 for buildDate.
        // Position comes from gridy, not from the order of the add calls, so changing the display
        // order means renumbering gridy.
        c.gridx = 0;
        c.gridy = 0;
        this.add(this.timestamp, c);

        this.source = new JCheckBox();
        this.source.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientVersionMessageSource")
        );
        c.gridx = 0;
        c.gridy = 1;
        this.add(this.source, c);

        this.robotMessageType = new JCheckBox();
        this.robotMessageType.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientVersionMessageRobotMessageType")
        );
        c.gridx = 0;
        c.gridy = 2;
        this.add(this.robotMessageType, c);

        this.projectNameSize = new JCheckBox();
        this.projectNameSize.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientVersionMessageProjectNameSize")
        );
        c.gridx = 0;
        c.gridy = 3;
        this.add(this.projectNameSize, c);

        this.projectName = new JCheckBox();
        this.projectName.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientVersionMessageProjectName")
        );
        c.gridx = 0;
        c.gridy = 4;
        this.add(this.projectName, c);

        this.majorVersion = new JCheckBox();
        this.majorVersion.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientVersionMessageMajorVersion")
        );
        c.gridx = 0;
        c.gridy = 5;
        this.add(this.majorVersion, c);

        this.minorVersion = new JCheckBox();
        this.minorVersion.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientVersionMessageMinorVersion")
        );
        c.gridx = 0;
        c.gridy = 6;
        this.add(this.minorVersion, c);

        this.bugfixVersion = new JCheckBox();
        this.bugfixVersion.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientVersionMessageBugfixVersion")
        );
        c.gridx = 0;
        c.gridy = 7;
        this.add(this.bugfixVersion, c);

        this.buildNumber = new JCheckBox();
        this.buildNumber.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientVersionMessageBuildNumber")
        );
        c.gridx = 0;
        c.gridy = 8;
        this.add(this.buildNumber, c);

        this.buildDate = new JCheckBox();
        this.buildDate.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientVersionMessageBuildDate")
        );
        c.gridx = 0;
        c.gridy = 9;
        this.add(this.buildDate, c);
    }

    /**
     * Copies every flag field straight into its box. A null flag throws on the first read, before
     * any box changes.
     */
    public void populateData(VersionMessagePublishFlag data) {
        this.timestamp.setSelected(data.timestamp);
        this.source.setSelected(data.source);
        this.robotMessageType.setSelected(data.robotMessageType);
        this.projectNameSize.setSelected(data.projectNameSize);
        this.projectName.setSelected(data.projectName);
        this.majorVersion.setSelected(data.majorVersion);
        this.minorVersion.setSelected(data.minorVersion);
        this.bugfixVersion.setSelected(data.bugfixVersion);
        this.buildNumber.setSelected(data.buildNumber);
        this.buildDate.setSelected(data.buildDate);
    }

    /**
     * Builds a new flag on every call from whatever is ticked now, so the caller owns the result
     * and later edits in the panel do not reach it.
     */
    public VersionMessagePublishFlag getData() {
        VersionMessagePublishFlag data = new VersionMessagePublishFlag();

        data.timestamp = this.timestamp.isSelected();
        data.source = this.source.isSelected();
        data.robotMessageType = this.robotMessageType.isSelected();
        data.projectNameSize = this.projectNameSize.isSelected();
        data.projectName = this.projectName.isSelected();
        data.majorVersion = this.majorVersion.isSelected();
        data.minorVersion = this.minorVersion.isSelected();
        data.bugfixVersion = this.bugfixVersion.isSelected();
        data.buildNumber = this.buildNumber.isSelected();
        data.buildDate = this.buildDate.isSelected();

        return data;
    }

    /**
     * Sets all ten boxes to the same value; for example, selectAll(false) followed by getData()
     * gives a flag with every field false.
     */
    public void selectAll(boolean selected) {
        this.timestamp.setSelected(selected);
        this.source.setSelected(selected);
        this.robotMessageType.setSelected(selected);
        this.projectNameSize.setSelected(selected);
        this.projectName.setSelected(selected);
        this.majorVersion.setSelected(selected);
        this.minorVersion.setSelected(selected);
        this.bugfixVersion.setSelected(selected);
        this.buildNumber.setSelected(selected);
        this.buildDate.setSelected(selected);
    }
}
