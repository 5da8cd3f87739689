/*
 * Lets the user pick which of six calibration values, fx, fy, fz, frx, fry and frz, are flagged.
 * There is one checkbox per field of a CalibrationDataPublishFlag, stacked in a single column.
 * populateData copies a flag object into the boxes, getData builds a new flag object from them,
 * and selectAll sets all six at once. The checkboxes hold the only state, and nothing reacts to a
 * click until a caller reads getData.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.CalibrationDataPublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CalibrationDataPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private JCheckBox fxCheckBox;
    private JCheckBox fyCheckBox;
    private JCheckBox fzCheckBox;
    private JCheckBox frxCheckBox;
    private JCheckBox fryCheckBox;
    private JCheckBox frzCheckBox;

    public CalibrationDataPanel(Style style) {
        this.setLayout(new GridBagLayout());

        // Constraints come from style and are then set to a west anchor with no fill, so each box
        // keeps its natural size at the left of its row.
        GridBagConstraints c = style.getDefaultConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;

        fxCheckBox = new JCheckBox();
        fxCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCalibrationDataFx"));
        // The six boxes fill rows 0 to 5 of column 0. Each gridy is set directly, so inserting a
        // box means renumbering every row below it.
        c.gridx = 0;
        c.gridy = 0;
        this.add(fxCheckBox, c);

        fyCheckBox = new JCheckBox();
        fyCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCalibrationDataFy"));
        c.gridx = 0;
        c.gridy = 1;
        this.add(fyCheckBox, c);

        fzCheckBox = new JCheckBox();
        fzCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCalibrationDataFz"));
        c.gridx = 0;
        c.gridy = 2;
        this.add(fzCheckBox, c);

        frxCheckBox = new JCheckBox();
        frxCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCalibrationDataFrx"));
        c.gridx = 0;
        c.gridy = 3;
        this.add(frxCheckBox, c);

        fryCheckBox = new JCheckBox();
        fryCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCalibrationDataFry"));
        c.gridx = 0;
        c.gridy = 4;
        this.add(fryCheckBox, c);

        frzCheckBox = new JCheckBox();
        frzCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCalibrationDataFrz"));
        c.gridx = 0;
        c.gridy = 5;
        this.add(frzCheckBox, c);
    }

    /**
     * Field-for-field copy into the boxes; a null argument throws NullPointerException on the
     * first access.
     */
    public void populateData(CalibrationDataPublishFlag data) {
        fxCheckBox.setSelected(data.fx);
        fyCheckBox.setSelected(data.fy);
        fzCheckBox.setSelected(data.fz);
        frxCheckBox.setSelected(data.frx);
        fryCheckBox.setSelected(data.fry);
        frzCheckBox.setSelected(data.frz);
    }

    public CalibrationDataPublishFlag getData() {
        // A new object per call, so the result does not change when the user later edits the
        // boxes.
        CalibrationDataPublishFlag data = new CalibrationDataPublishFlag();

        data.fx = fxCheckBox.isSelected();
        data.fy = fyCheckBox.isSelected();
        data.fz = fzCheckBox.isSelected();
        data.frx = frxCheckBox.isSelected();
        data.fry = fryCheckBox.isSelected();
        data.frz = frzCheckBox.isSelected();

        return data;
    }

    /**
     * Sets all six boxes to the same state, for example all cleared when passed false; no flag
     * object is touched.
     */
    public void selectAll(boolean selected) {
        fxCheckBox.setSelected(selected);
        fyCheckBox.setSelected(selected);
        fzCheckBox.setSelected(selected);
        frxCheckBox.setSelected(selected);
        fryCheckBox.setSelected(selected);
        frzCheckBox.setSelected(selected);
    }
}
