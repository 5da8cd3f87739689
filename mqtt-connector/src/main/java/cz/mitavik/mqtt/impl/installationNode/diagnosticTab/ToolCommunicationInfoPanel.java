/*
 * Shows one checkbox per flag of ToolCommunicationInfoPublishFlag in a single left-aligned column.
 * The six checkboxes are the only state: populateData copies a flag object into them, getData
 * reads them into a new flag object, and selectAll ticks or clears all six. Every flag must appear
 * in the constructor and in all three methods, in matching pairs, for a round trip to keep its
 * value.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.ToolCommunicationInfoPublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ToolCommunicationInfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JCheckBox toolCommIsEnabledCheckBox;
	private JCheckBox baudRateCheckBox;
	private JCheckBox parityCheckBox;
	private JCheckBox stopBitsCheckBox;
	private JCheckBox rxIdleCharsCheckBox;
	private JCheckBox txIdleCharsCheckBox;

	/**
	 * Creates the six boxes in order, from toolCommIsEnabled at row 0 to txIdleChars at row 5,
	 * each labelled once from the language pack. WEST anchoring with no fill keeps them at
	 * preferred size and lined up on the left.
	 */
	public ToolCommunicationInfoPanel(Style style) {
		this.setLayout(new GridBagLayout());
		// Only gridy changes between adds. GridBagLayout copies the constraints when a component
		// is added, so reusing this one object does not shift rows already placed.
		GridBagConstraints c = style.getDefaultConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		this.toolCommIsEnabledCheckBox = new JCheckBox();
		this.toolCommIsEnabledCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolCommunicationInfoDataToolCommIsEnabled"));
		c.gridx = 0;
		c.gridy = 0;
		this.add(toolCommIsEnabledCheckBox, c);
		this.baudRateCheckBox = new JCheckBox();
		this.baudRateCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolCommunicationInfoDataBaudRate"));
		c.gridx = 0;
		c.gridy = 1;
		this.add(baudRateCheckBox, c);
		this.parityCheckBox = new JCheckBox();
		this.parityCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolCommunicationInfoDataParity"));
		c.gridx = 0;
		c.gridy = 2;
		this.add(parityCheckBox, c);
		this.stopBitsCheckBox = new JCheckBox();
		this.stopBitsCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolCommunicationInfoDataStopBits"));
		c.gridx = 0;
		c.gridy = 3;
		this.add(stopBitsCheckBox, c);
		this.rxIdleCharsCheckBox = new JCheckBox();
		this.rxIdleCharsCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolCommunicationInfoDataRxIdleChars"));
		c.gridx = 0;
		c.gridy = 4;
		this.add(rxIdleCharsCheckBox, c);
		this.txIdleCharsCheckBox = new JCheckBox();
		this.txIdleCharsCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientToolCommunicationInfoDataTxIdleChars"));
		c.gridx = 0;
		c.gridy = 5;
		this.add(txIdleCharsCheckBox, c);

	}

	/**
	 * Overwrites all six boxes from data, discarding the current ticks. data must be non-null, or
	 * the first field read throws NullPointerException.
	 */
	public void populateData(ToolCommunicationInfoPublishFlag data) {

		this.toolCommIsEnabledCheckBox.setSelected(data.toolCommIsEnabled);
		this.baudRateCheckBox.setSelected(data.baudRate);
		this.parityCheckBox.setSelected(data.parity);
		this.stopBitsCheckBox.setSelected(data.stopBits);
		this.rxIdleCharsCheckBox.setSelected(data.rxIdleChars);
		this.txIdleCharsCheckBox.setSelected(data.txIdleChars);
	}

	/**
	 * Each call returns a new object. For example, with only baudRate and parity ticked it holds
	 * baudRate and parity true and the other four flags false.
	 */
	public ToolCommunicationInfoPublishFlag getData() {
		ToolCommunicationInfoPublishFlag data = new ToolCommunicationInfoPublishFlag();

		data.toolCommIsEnabled = this.toolCommIsEnabledCheckBox.isSelected();
		data.baudRate = this.baudRateCheckBox.isSelected();
		data.parity = this.parityCheckBox.isSelected();
		data.stopBits = this.stopBitsCheckBox.isSelected();
		data.rxIdleChars = this.rxIdleCharsCheckBox.isSelected();
		data.txIdleChars = this.txIdleCharsCheckBox.isSelected();

		return data;
	}

	/**
	 * true ticks all six boxes and false clears them, whatever populateData last set.
	 */
	public void selectAll(boolean selected) {

		this.toolCommIsEnabledCheckBox.setSelected(selected);
		this.baudRateCheckBox.setSelected(selected);
		this.parityCheckBox.setSelected(selected);
		this.stopBitsCheckBox.setSelected(selected);
		this.rxIdleCharsCheckBox.setSelected(selected);
		this.txIdleCharsCheckBox.setSelected(selected);
	}
}
