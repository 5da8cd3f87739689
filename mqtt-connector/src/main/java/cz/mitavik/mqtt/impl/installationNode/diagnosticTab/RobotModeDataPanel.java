/*
 * Shows one checkbox per robot mode data flag in a single left-aligned column, and converts
 * between those checkboxes and a RobotModeDataPublishFlag. The constructor builds sixteen labelled
 * checkboxes. populateData copies a flag object's values into them, getData reads them back into a
 * new flag object, and selectAll sets every box at once. The checkboxes are the panel's only
 * state, so all three methods must touch the same sixteen fields; only then does a
 * populate-then-read round trip return what was put in.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.RobotModeDataPublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class RobotModeDataPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Each checkbox field maps one-to-one to the like-named field of RobotModeDataPublishFlag. A
	 * field added here needs a matching line in the constructor, populateData, getData and
	 * selectAll, or that flag will be lost on a round trip or left stale.
	 */
	private JCheckBox packageLenCheckBox;
	private JCheckBox packageTypeCheckBox;
	private JCheckBox timestampCheckBox;
	private JCheckBox isRealRobotConnectedCheckBox;
	private JCheckBox isRealRobotEnabledCheckBox;
	private JCheckBox isRobotPowerOnCheckBox;
	private JCheckBox isEmergencyStoppedCheckBox;
	private JCheckBox isProtectiveStoppedCheckBox;
	private JCheckBox isProgramRunningCheckBox;
	private JCheckBox isProgramPausedCheckBox;
	private JCheckBox robotModeCheckBox;
	private JCheckBox controlModeCheckBox;
	private JCheckBox targetSpeedFractionCheckBox;
	private JCheckBox speedScalingCheckBox;
	private JCheckBox targetSpeedFractionLimitCheckBox;
	private JCheckBox reservedCheckBox;

	/**
	 * Each checkbox gets its label from the installation node's language pack by key, once, and
	 * goes at column 0 and the next gridy. Row order therefore follows the order of the statements
	 * below, from packageLen at row 0 to reserved at row 15. Because the labels are set only here,
	 * a language pack change after construction does not relabel this panel.
	 */
	public RobotModeDataPanel(Style style) {
		this.setLayout(new GridBagLayout());
		// The same constraints object serves every checkbox, and only gridx and gridy change
		// between add calls. GridBagLayout copies the constraints on each add, so changing them
		// later does not move boxes already placed.
		GridBagConstraints c = style.getDefaultConstraints();
		// WEST anchoring with no fill keeps each checkbox at its preferred size on the left of its
		// cell. Labels of different lengths therefore line up on their left edge instead of being
		// stretched or centred.
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		this.packageLenCheckBox = new JCheckBox();
		this.packageLenCheckBox
				.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataPackageLen"));
		c.gridx = 0;
		c.gridy = 0;
		this.add(packageLenCheckBox, c);
		this.packageTypeCheckBox = new JCheckBox();
		this.packageTypeCheckBox
				.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataPackageType"));
		c.gridx = 0;
		c.gridy = 1;
		this.add(packageTypeCheckBox, c);
		this.timestampCheckBox = new JCheckBox();
		this.timestampCheckBox
				.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataTimestamp"));
		c.gridx = 0;
		c.gridy = 2;
		this.add(timestampCheckBox, c);
		this.isRealRobotConnectedCheckBox = new JCheckBox();
		this.isRealRobotConnectedCheckBox.setText(
				MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataIsRealRobotConnected"));
		c.gridx = 0;
		c.gridy = 3;
		this.add(isRealRobotConnectedCheckBox, c);
		this.isRealRobotEnabledCheckBox = new JCheckBox();
		this.isRealRobotEnabledCheckBox.setText(
				MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataIsRealRobotEnabled"));
		c.gridx = 0;
		c.gridy = 4;
		this.add(isRealRobotEnabledCheckBox, c);
		this.isRobotPowerOnCheckBox = new JCheckBox();
		this.isRobotPowerOnCheckBox
				.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataIsRobotPowerOn"));
		c.gridx = 0;
		c.gridy = 5;
		this.add(isRobotPowerOnCheckBox, c);
		this.isEmergencyStoppedCheckBox = new JCheckBox();
		this.isEmergencyStoppedCheckBox.setText(
				MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataIsEmergencyStopped"));
		c.gridx = 0;
		c.gridy = 6;
		this.add(isEmergencyStoppedCheckBox, c);
		this.isProtectiveStoppedCheckBox = new JCheckBox();
		this.isProtectiveStoppedCheckBox.setText(
				MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataIsProtectiveStopped"));
		c.gridx = 0;
		c.gridy = 7;
		this.add(isProtectiveStoppedCheckBox, c);
		this.isProgramRunningCheckBox = new JCheckBox();
		this.isProgramRunningCheckBox.setText(
				MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataIsProgramRunning"));
		c.gridx = 0;
		c.gridy = 8;
		this.add(isProgramRunningCheckBox, c);
		this.isProgramPausedCheckBox = new JCheckBox();
		this.isProgramPausedCheckBox.setText(
				MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataIsProgramPaused"));
		c.gridx = 0;
		c.gridy = 9;
		this.add(isProgramPausedCheckBox, c);
		this.robotModeCheckBox = new JCheckBox();
		this.robotModeCheckBox
				.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataRobotMode"));
		c.gridx = 0;
		c.gridy = 10;
		this.add(robotModeCheckBox, c);
		this.controlModeCheckBox = new JCheckBox();
		this.controlModeCheckBox
				.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataControlMode"));
		c.gridx = 0;
		c.gridy = 11;
		this.add(controlModeCheckBox, c);
		this.targetSpeedFractionCheckBox = new JCheckBox();
		this.targetSpeedFractionCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource()
				.getStringByKey("urClientRobotModeDataTargetSpeedFraction"));
		c.gridx = 0;
		c.gridy = 12;
		this.add(targetSpeedFractionCheckBox, c);
		this.speedScalingCheckBox = new JCheckBox();
		this.speedScalingCheckBox
				.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataSpeedScaling"));
		c.gridx = 0;
		c.gridy = 13;
		this.add(speedScalingCheckBox, c);
		this.targetSpeedFractionLimitCheckBox = new JCheckBox();
		this.targetSpeedFractionLimitCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource()
				.getStringByKey("urClientRobotModeDataTargetSpeedFractionLimit"));
		c.gridx = 0;
		c.gridy = 14;
		this.add(targetSpeedFractionLimitCheckBox, c);
		// The reserved box takes the last row, 15; a box appended after it would use gridy 16.
		this.reservedCheckBox = new JCheckBox();
		this.reservedCheckBox
				.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientRobotModeDataReserved"));
		c.gridx = 0;
		c.gridy = 15;
		this.add(reservedCheckBox, c);
	}

	/**
	 * Overwrites every box with the matching flag of data, discarding whatever was ticked before.
	 * A null data throws NullPointerException on the first field read, before any box changes.
	 * Calling getData straight afterwards yields a new object with the same sixteen values.
	 */
	public void populateData(RobotModeDataPublishFlag data) {

		this.packageLenCheckBox.setSelected(data.packageLen);
		this.packageTypeCheckBox.setSelected(data.packageType);
		this.timestampCheckBox.setSelected(data.timestamp);
		this.isRealRobotConnectedCheckBox.setSelected(data.isRealRobotConnected);
		this.isRealRobotEnabledCheckBox.setSelected(data.isRealRobotEnabled);
		this.isRobotPowerOnCheckBox.setSelected(data.isRobotPowerOn);
		this.isEmergencyStoppedCheckBox.setSelected(data.isEmergencyStopped);
		this.isProtectiveStoppedCheckBox.setSelected(data.isProtectiveStopped);
		this.isProgramRunningCheckBox.setSelected(data.isProgramRunning);
		this.isProgramPausedCheckBox.setSelected(data.isProgramPaused);
		this.robotModeCheckBox.setSelected(data.robotMode);
		this.controlModeCheckBox.setSelected(data.controlMode);
		this.targetSpeedFractionCheckBox.setSelected(data.targetSpeedFraction);
		this.speedScalingCheckBox.setSelected(data.speedScaling);
		this.targetSpeedFractionLimitCheckBox.setSelected(data.targetSpeedFractionLimit);
		this.reservedCheckBox.setSelected(data.reserved);
	}

	/**
	 * Builds a new RobotModeDataPublishFlag on every call from the current tick state, so later
	 * clicks in the panel do not change an object already returned. Example: with only timestamp
	 * and robotMode ticked, the result has timestamp and robotMode true and the other fourteen
	 * assigned fields false.
	 */
	public RobotModeDataPublishFlag getData() {
		RobotModeDataPublishFlag data = new RobotModeDataPublishFlag();

		data.packageLen = this.packageLenCheckBox.isSelected();
		data.packageType = this.packageTypeCheckBox.isSelected();
		data.timestamp = this.timestampCheckBox.isSelected();
		data.isRealRobotConnected = this.isRealRobotConnectedCheckBox.isSelected();
		data.isRealRobotEnabled = this.isRealRobotEnabledCheckBox.isSelected();
		data.isRobotPowerOn = this.isRobotPowerOnCheckBox.isSelected();
		data.isEmergencyStopped = this.isEmergencyStoppedCheckBox.isSelected();
		data.isProtectiveStopped = this.isProtectiveStoppedCheckBox.isSelected();
		data.isProgramRunning = this.isProgramRunningCheckBox.isSelected();
		data.isProgramPaused = this.isProgramPausedCheckBox.isSelected();
		data.robotMode = this.robotModeCheckBox.isSelected();
		data.controlMode = this.controlModeCheckBox.isSelected();
		data.targetSpeedFraction = this.targetSpeedFractionCheckBox.isSelected();
		data.speedScaling = this.speedScalingCheckBox.isSelected();
		data.targetSpeedFractionLimit = this.targetSpeedFractionLimitCheckBox.isSelected();
		data.reserved = this.reservedCheckBox.isSelected();

		return data;
	}

	/**
	 * true ticks and false clears all sixteen boxes, whatever populateData last set, so getData
	 * afterwards returns all-true or all-false flags.
	 */
	public void selectAll(boolean selected) {

		this.packageLenCheckBox.setSelected(selected);
		this.packageTypeCheckBox.setSelected(selected);
		this.timestampCheckBox.setSelected(selected);
		this.isRealRobotConnectedCheckBox.setSelected(selected);
		this.isRealRobotEnabledCheckBox.setSelected(selected);
		this.isRobotPowerOnCheckBox.setSelected(selected);
		this.isEmergencyStoppedCheckBox.setSelected(selected);
		this.isProtectiveStoppedCheckBox.setSelected(selected);
		this.isProgramRunningCheckBox.setSelected(selected);
		this.isProgramPausedCheckBox.setSelected(selected);
		this.robotModeCheckBox.setSelected(selected);
		this.controlModeCheckBox.setSelected(selected);
		this.targetSpeedFractionCheckBox.setSelected(selected);
		this.speedScalingCheckBox.setSelected(selected);
		this.targetSpeedFractionLimitCheckBox.setSelected(selected);
		this.reservedCheckBox.setSelected(selected);
	}
}
