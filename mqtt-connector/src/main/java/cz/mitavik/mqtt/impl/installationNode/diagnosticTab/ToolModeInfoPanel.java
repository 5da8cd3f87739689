/*
 * Shows three checkboxes in one left-aligned column and maps them to and from a
 * ToolModeInfoPublishFlag. populateData copies the flag's outputMode, digOutModeOutput0 and
 * digOutModeOutput1 into the boxes, getData builds a new flag from the boxes' current state, and
 * selectAll sets all three at once. Labels are looked up by key in the language pack of
 * MqttConnectorInstallationNodeContribution during construction, so that pack must be reachable
 * before the panel is built.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.ToolModeInfoPublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ToolModeInfoPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private JCheckBox outputModeCheckBox;

    private JCheckBox digOutModeOutput0CheckBox;

    private JCheckBox digOutModeOutput1CheckBox;

    public ToolModeInfoPanel(Style style) {
        super();

        this.setLayout(new GridBagLayout());

        // A WEST anchor with NONE fill keeps each box at its natural width on the left of its
        // cell. The same constraints object is reused for all three rows, with only gridy changing
        // (0, 1, 2); this works because GridBagLayout stores its own copy on each add.
        GridBagConstraints c = style.getDefaultConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;

        this.outputModeCheckBox = new JCheckBox();
        this.outputModeCheckBox.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolModeInfoDataOutputMode")
        );
        c.gridx = 0;
        c.gridy = 0;
        this.add(this.outputModeCheckBox, c);

        this.digOutModeOutput0CheckBox = new JCheckBox();
        this.digOutModeOutput0CheckBox.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolModeInfoDataDigOutModeOutput0")
        );
        c.gridx = 0;
        c.gridy = 1;
        this.add(this.digOutModeOutput0CheckBox, c);

        this.digOutModeOutput1CheckBox = new JCheckBox();
        this.digOutModeOutput1CheckBox.setText(
                MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolModeInfoDataDigOutModeOutput1")
        );
        c.gridx = 0;
        c.gridy = 2;
        this.add(this.digOutModeOutput1CheckBox, c);
    }

    /**
     * Reads the flag's fields directly, so a null argument throws before any box changes.
     */
    public void populateData(ToolModeInfoPublishFlag data) {
        this.outputModeCheckBox.setSelected(data.outputMode);
        this.digOutModeOutput0CheckBox.setSelected(data.digOutModeOutput0);
        this.digOutModeOutput1CheckBox.setSelected(data.digOutModeOutput1);
    }

    /**
     * Each call returns a new flag, so later clicks in the panel do not alter a flag already
     * handed out.
     */
    public ToolModeInfoPublishFlag getData() {
        ToolModeInfoPublishFlag data = new ToolModeInfoPublishFlag();

        data.outputMode = this.outputModeCheckBox.isSelected();
        data.digOutModeOutput0 = this.digOutModeOutput0CheckBox.isSelected();
        data.digOutModeOutput1 = this.digOutModeOutput1CheckBox.isSelected();

        return data;
    }

    public void selectAll(boolean selected) {
        this.outputModeCheckBox.setSelected(selected);
        this.digOutModeOutput0CheckBox.setSelected(selected);
        this.digOutModeOutput1CheckBox.setSelected(selected);
    }
}
