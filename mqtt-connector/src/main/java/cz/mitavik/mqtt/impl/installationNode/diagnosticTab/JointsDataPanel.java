/*
 * Lets the user pick which joints have their data published, with one checkbox for each of six
 * joints stacked in a single column. Unlike ForceModeDataPanel it goes through accessor pairs on
 * JointsDataPublishFlag: populateData reads each box from a getAll...ParamsVal method, and getData
 * writes it with the matching set...Val method on a new flag object. selectAll sets all six boxes
 * to one value.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.JointsDataPublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class JointsDataPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JCheckBox baseCheckBox;
	private JCheckBox shoulderCheckBox;
	private JCheckBox elbowCheckBox;
	private JCheckBox wrist1CheckBox;
	private JCheckBox wrist2CheckBox;
	private JCheckBox wrist3CheckBox;

	public JointsDataPanel(Style style) {
		setLayout(new GridBagLayout());
		GridBagConstraints c;
		// Reused for all six boxes with only gridy changing, so they fill rows 0 to 5 of column 0,
		// left-aligned at their preferred size.
		c = style.getDefaultConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		
		baseCheckBox = new JCheckBox();
		baseCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientJointsDataBase"));
		c.gridx = 0;
		c.gridy = 0;
		add(baseCheckBox, c);
		
		shoulderCheckBox = new JCheckBox();
		shoulderCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientJointsDataShoulder"));
		c.gridx = 0;
		c.gridy = 1;
		add(shoulderCheckBox, c);
		
		elbowCheckBox = new JCheckBox();
		elbowCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientJointsDataElbow"));
		c.gridx = 0;
		c.gridy = 2;
		add(elbowCheckBox, c);
		
		wrist1CheckBox = new JCheckBox();
		wrist1CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientJointsDataWrist1"));
		c.gridx = 0;
		c.gridy = 3;
		add(wrist1CheckBox, c);
		
		wrist2CheckBox = new JCheckBox();
		wrist2CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientJointsDataWrist2"));
		c.gridx = 0;
		c.gridy = 4;
		add(wrist2CheckBox, c);
		
		wrist3CheckBox = new JCheckBox();
		wrist3CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientJointsDataWrist3"));
		c.gridx = 0;
		c.gridy = 5;
		add(wrist3CheckBox, c);	
	}
	
	/**
	 * Needs a non-null flag object; the ticked state shown for each joint is whatever the matching
	 * getAll method returns.
	 */
	public void populateData(JointsDataPublishFlag data) {
		baseCheckBox.setSelected(data.getAllBaseParamsVal());
		shoulderCheckBox.setSelected(data.getAllShoulderParamsVal());
		elbowCheckBox.setSelected(data.getAllElbowParamsVal());
		wrist1CheckBox.setSelected(data.getAllWrist1ParamsVal());
		wrist2CheckBox.setSelected(data.getAllWrist2ParamsVal());
		wrist3CheckBox.setSelected(data.getAllWrist3ParamsVal());
	}
	
	/**
	 * Builds a fresh object with the default constructor and sets only the six values through the
	 * setters, one per joint in row order.
	 */
	public JointsDataPublishFlag getData() {
		JointsDataPublishFlag data = new JointsDataPublishFlag();		
		data.setBaseVal(baseCheckBox.isSelected());
		data.setShoulderVal(shoulderCheckBox.isSelected());
		data.setElbowVal(elbowCheckBox.isSelected());
		data.setWrist1Val(wrist1CheckBox.isSelected());
		data.setWrist2Val(wrist2CheckBox.isSelected());	
		data.setWrist3Val(wrist3CheckBox.isSelected());
		return data;
	}
	
	/**
	 * Sets all six boxes to one value, so true ticks every joint and getData then passes true to
	 * each setter.
	 */
	public void selectAll(boolean selected) {
		baseCheckBox.setSelected(selected);
		shoulderCheckBox.setSelected(selected);
		elbowCheckBox.setSelected(selected);
		wrist1CheckBox.setSelected(selected);
		wrist2CheckBox.setSelected(selected);	
		wrist3CheckBox.setSelected(selected);
	}

}
