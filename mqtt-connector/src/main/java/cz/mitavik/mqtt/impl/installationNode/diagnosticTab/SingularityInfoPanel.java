/*
 * Shows the two singularity info flags as a column of two checkboxes and converts between them and
 * a SingularityInfoPublishFlag. populateData writes a flag object into the boxes, getData reads
 * them into a new one, and selectAll sets both.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.SingularityInfoPublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class SingularityInfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JCheckBox singularitySeverityCheckBox;
	private JCheckBox singularityTypeCheckBox;

	/**
	 * Labels are looked up in the language pack once, here. Severity sits at row 0 and type at row
	 * 1 of a single left-aligned column, and GridBagLayout copies the shared constraints on each
	 * add.
	 */
	public SingularityInfoPanel(Style style) {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = style.getDefaultConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		this.singularitySeverityCheckBox = new JCheckBox();
		this.singularitySeverityCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientSingularityInfoDataSingularitySeverity"));
		c.gridx = 0;
		c.gridy = 0;
		this.add(singularitySeverityCheckBox, c);
		this.singularityTypeCheckBox = new JCheckBox();
		this.singularityTypeCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientSingularityInfoDataSingularityType"));
		c.gridx = 0;
		c.gridy = 1;
		this.add(singularityTypeCheckBox, c);

	}

	/**
	 * Replaces both ticks from data; a null data throws NullPointerException on the first field
	 * read.
	 */
	public void populateData(SingularityInfoPublishFlag data) {

		this.singularitySeverityCheckBox.setSelected(data.singularitySeverity);
		this.singularityTypeCheckBox.setSelected(data.singularityType);
	}

	/**
	 * Returns a new object on each call, so a caller may keep it without it following later
	 * clicks.
	 */
	public SingularityInfoPublishFlag getData() {
		SingularityInfoPublishFlag data = new SingularityInfoPublishFlag();

		data.singularitySeverity = this.singularitySeverityCheckBox.isSelected();
		data.singularityType = this.singularityTypeCheckBox.isSelected();

		return data;
	}

	public void selectAll(boolean selected) {

		this.singularitySeverityCheckBox.setSelected(selected);
		this.singularityTypeCheckBox.setSelected(selected);
	}
}
