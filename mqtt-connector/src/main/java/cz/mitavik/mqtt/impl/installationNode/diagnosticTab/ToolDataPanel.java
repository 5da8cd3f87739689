/*
 * Shows one checkbox per flag of ToolDataPublishFlag, stacked in a single left-aligned column, and
 * converts between the boxes and that flag object. The constructor builds nine labelled boxes.
 * populateData pushes a flag object's values into them, getData pulls the current ticks into a new
 * flag object, and selectAll forces every box to one value. The boxes hold all of the panel's
 * state, so each flag needs a line in all four places to survive a populate-then-read round trip.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.ToolDataPublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ToolDataPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Nine checkboxes, each tied to the like-named field of ToolDataPublishFlag. The numbered
	 * pairs for range 0 and 1 and for input 0 and 1 are separate fields, so another channel would
	 * need a new field here plus a line in the constructor and in each method.
	 */
	private JCheckBox analogInputRange0CheckBox;
	private JCheckBox analogInputRange1CheckBox;
	private JCheckBox analogInput0CheckBox;
	private JCheckBox analogInput1CheckBox;
	private JCheckBox toolVoltage48VCheckBox;
	private JCheckBox toolOutputVoltageCheckBox;
	private JCheckBox toolCurrentCheckBox;
	private JCheckBox toolTemperatureCheckBox;
	private JCheckBox toolModeCheckBox;

	/**
	 * Adds the boxes top to bottom in declaration order, analogInputRange0 at row 0 through
	 * toolMode at row 8. Each label is fetched from the language pack by key once and is not
	 * refreshed afterwards.
	 */
	public ToolDataPanel(Style style) {
		this.setLayout(new GridBagLayout());
		// One constraints object is reused for all nine adds, with only gridy changing.
		// GridBagLayout stores a copy per component, so the later gridy values do not move earlier
		// boxes. WEST with NONE keeps each box at its preferred size and left-aligned.
		GridBagConstraints c = style.getDefaultConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		this.analogInputRange0CheckBox = new JCheckBox();
		this.analogInputRange0CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolDataAnalogInputRange0"));
		c.gridx = 0;
		c.gridy = 0;
		this.add(analogInputRange0CheckBox, c);
		this.analogInputRange1CheckBox = new JCheckBox();
		this.analogInputRange1CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolDataAnalogInputRange1"));
		c.gridx = 0;
		c.gridy = 1;
		this.add(analogInputRange1CheckBox, c);
		this.analogInput0CheckBox = new JCheckBox();
		this.analogInput0CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolDataAnalogInput0"));
		c.gridx = 0;
		c.gridy = 2;
		this.add(analogInput0CheckBox, c);
		this.analogInput1CheckBox = new JCheckBox();
		this.analogInput1CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolDataAnalogInput1"));
		c.gridx = 0;
		c.gridy = 3;
		this.add(analogInput1CheckBox, c);
		this.toolVoltage48VCheckBox = new JCheckBox();
		this.toolVoltage48VCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolDataToolVoltage48V"));
		c.gridx = 0;
		c.gridy = 4;
		this.add(toolVoltage48VCheckBox, c);
		this.toolOutputVoltageCheckBox = new JCheckBox();
		this.toolOutputVoltageCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolDataToolOutputVoltage"));
		c.gridx = 0;
		c.gridy = 5;
		this.add(toolOutputVoltageCheckBox, c);
		this.toolCurrentCheckBox = new JCheckBox();
		this.toolCurrentCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolDataToolCurrent"));
		c.gridx = 0;
		c.gridy = 6;
		this.add(toolCurrentCheckBox, c);
		this.toolTemperatureCheckBox = new JCheckBox();
		this.toolTemperatureCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolDataToolTemperature"));
		c.gridx = 0;
		c.gridy = 7;
		this.add(toolTemperatureCheckBox, c);
		this.toolModeCheckBox = new JCheckBox();
		this.toolModeCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolDataToolMode"));
		c.gridx = 0;
		c.gridy = 8;
		// toolMode takes the last row, 8; a box appended after it would use gridy 9.
		this.add(toolModeCheckBox, c);

	}

	/**
	 * Replaces all nine ticks with the values in data, discarding any unsaved clicks. A null data
	 * throws NullPointerException on the first field read, before any box changes.
	 */
	public void populateData(ToolDataPublishFlag data) {

		this.analogInputRange0CheckBox.setSelected(data.analogInputRange0);
		this.analogInputRange1CheckBox.setSelected(data.analogInputRange1);
		this.analogInput0CheckBox.setSelected(data.analogInput0);
		this.analogInput1CheckBox.setSelected(data.analogInput1);
		this.toolVoltage48VCheckBox.setSelected(data.toolVoltage48V);
		this.toolOutputVoltageCheckBox.setSelected(data.toolOutputVoltage);
		this.toolCurrentCheckBox.setSelected(data.toolCurrent);
		this.toolTemperatureCheckBox.setSelected(data.toolTemperature);
		this.toolModeCheckBox.setSelected(data.toolMode);
	}

	/**
	 * Returns a new ToolDataPublishFlag per call. For example, with only toolCurrent and
	 * toolTemperature ticked, those two fields are true and the other seven assigned fields false.
	 */
	public ToolDataPublishFlag getData() {
		ToolDataPublishFlag data = new ToolDataPublishFlag();

		data.analogInputRange0 = this.analogInputRange0CheckBox.isSelected();
		data.analogInputRange1 = this.analogInputRange1CheckBox.isSelected();
		data.analogInput0 = this.analogInput0CheckBox.isSelected();
		data.analogInput1 = this.analogInput1CheckBox.isSelected();
		data.toolVoltage48V = this.toolVoltage48VCheckBox.isSelected();
		data.toolOutputVoltage = this.toolOutputVoltageCheckBox.isSelected();
		data.toolCurrent = this.toolCurrentCheckBox.isSelected();
		data.toolTemperature = this.toolTemperatureCheckBox.isSelected();
		data.toolMode = this.toolModeCheckBox.isSelected();

		return data;
	}

	/**
	 * true ticks and false clears all nine boxes, ignoring whatever populateData last set.
	 */
	public void selectAll(boolean selected) {

		this.analogInputRange0CheckBox.setSelected(selected);
		this.analogInputRange1CheckBox.setSelected(selected);
		this.analogInput0CheckBox.setSelected(selected);
		this.analogInput1CheckBox.setSelected(selected);
		this.toolVoltage48VCheckBox.setSelected(selected);
		this.toolOutputVoltageCheckBox.setSelected(selected);
		this.toolCurrentCheckBox.setSelected(selected);
		this.toolTemperatureCheckBox.setSelected(selected);
		this.toolModeCheckBox.setSelected(selected);
	}
}
