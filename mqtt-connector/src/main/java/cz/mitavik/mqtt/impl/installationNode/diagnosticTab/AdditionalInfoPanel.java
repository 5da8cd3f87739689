/*
 * Shows one checkbox per flag of an AdditionalInfoPublishFlag, stacked in a single column, and
 * converts between that flag object and the checkbox states. populateData pushes a flag object
 * into the boxes, getData reads the boxes into a new flag object, and selectAll sets every box at
 * once. The panel keeps no copy of the flags and adds no listeners. The checkboxes are the only
 * state, so callers see user edits only when they call getData.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.AdditionalInfoPublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AdditionalInfoPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private JCheckBox tpButtonStateCheckBox;
    private JCheckBox freedriveButtonPressedCheckBox;
    private JCheckBox freedriveButtonEnabledCheckBox;
    private JCheckBox ioEnabledFreedriverCheckBox;
    private JCheckBox reservedCheckBox;

    public AdditionalInfoPanel(Style style) {
        // Uses a plain GridBagLayout; only the constraints come from style.
        this.setLayout(new GridBagLayout());

        GridBagConstraints c = style.getDefaultConstraints();
        // A west anchor with no fill keeps each checkbox at its natural size against the left edge
        // of its row.
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;

        tpButtonStateCheckBox = new JCheckBox();
        tpButtonStateCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientAdditionalInfoTpButtonState"));
        // Each box takes the next row in column 0, from row 0 to row 4, in the same order in which
        // the fields are copied below.
        c.gridx = 0;
        c.gridy = 0;
        this.add(tpButtonStateCheckBox, c);

        freedriveButtonPressedCheckBox = new JCheckBox();
        freedriveButtonPressedCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientAdditionalInfoFreedriveButtonPressed"));
        c.gridx = 0;
        c.gridy = 1;
        this.add(freedriveButtonPressedCheckBox, c);

        freedriveButtonEnabledCheckBox = new JCheckBox();
        freedriveButtonEnabledCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientAdditionalInfoFreedriveButtonEnabled"));
        c.gridx = 0;
        c.gridy = 2;
        this.add(freedriveButtonEnabledCheckBox, c);

        ioEnabledFreedriverCheckBox = new JCheckBox();
        ioEnabledFreedriverCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientAdditionalInfoIoEnabledFreedriver"));
        c.gridx = 0;
        c.gridy = 3;
        this.add(ioEnabledFreedriverCheckBox, c);

        reservedCheckBox = new JCheckBox();
        reservedCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientAdditionalInfoReserved"));
        c.gridx = 0;
        c.gridy = 4;
        this.add(reservedCheckBox, c);
    }

    /**
     * Sets all five boxes to one state without touching any flag object; callers still need
     * getData to read the result.
     */
    public void selectAll(boolean selected) {
        tpButtonStateCheckBox.setSelected(selected);
        freedriveButtonPressedCheckBox.setSelected(selected);
        freedriveButtonEnabledCheckBox.setSelected(selected);
        ioEnabledFreedriverCheckBox.setSelected(selected);
        reservedCheckBox.setSelected(selected);
    }

    /**
     * Copies each boolean field into the matching box, so after this call getData returns a new
     * object with the same five values. A null argument throws NullPointerException at the first
     * field access.
     */
    public void populateData(AdditionalInfoPublishFlag data) {
        tpButtonStateCheckBox.setSelected(data.tpButtonState);
        freedriveButtonPressedCheckBox.setSelected(data.freedriveButtonPressed);
        freedriveButtonEnabledCheckBox.setSelected(data.freedriveButtonEnabled);
        ioEnabledFreedriverCheckBox.setSelected(data.ioEnabledFreedriver);
        reservedCheckBox.setSelected(data.reserved);
    }

    public AdditionalInfoPublishFlag getData() {
        // A fresh object is built on every call, so callers may keep or change it without
        // affecting the panel.
        AdditionalInfoPublishFlag data = new AdditionalInfoPublishFlag();

        data.tpButtonState = tpButtonStateCheckBox.isSelected();
        data.freedriveButtonPressed = freedriveButtonPressedCheckBox.isSelected();
        data.freedriveButtonEnabled = freedriveButtonEnabledCheckBox.isSelected();
        data.ioEnabledFreedriver = ioEnabledFreedriverCheckBox.isSelected();
        data.reserved = reservedCheckBox.isSelected();

        return data;
    }
}
