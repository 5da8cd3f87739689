/*
 * Lets the user pick which force-mode values are published, with one checkbox per flag of
 * ForceModeDataPublishFlag stacked in a single column. populateData copies a flag object into the
 * boxes, getData builds a new flag object from them, and selectAll sets every box at once. A
 * populateData then getData round trip with no user change gives back the same flag values.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.ForceModeDataPublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ForceModeDataPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JCheckBox fxCheckBox;
	private JCheckBox fyCheckBox;
	private JCheckBox fzCheckBox;
	private JCheckBox frxCheckBox;
	private JCheckBox fryCheckBox;
	private JCheckBox frzCheckBox;
	private JCheckBox robotDexterityCheckBox;

	public ForceModeDataPanel(Style style) {

		setLayout(new GridBagLayout());
		GridBagConstraints c;
		// One constraints object is reused for all seven boxes with only gridy changing, giving
		// rows 0 to 6 in column 0, left-aligned and not stretched.
		c = style.getDefaultConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;

		fxCheckBox = new JCheckBox();
		fxCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientForceModeDataFx"));
		c.gridx = 0;
		c.gridy = 0;
		add(fxCheckBox, c);

		fyCheckBox = new JCheckBox();
		fyCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientForceModeDataFy"));
		c.gridx = 0;
		c.gridy = 1;
		add(fyCheckBox, c);

		fzCheckBox = new JCheckBox();
		fzCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientForceModeDataFz"));
		c.gridx = 0;
		c.gridy = 2;
		add(fzCheckBox, c);
		
		frxCheckBox = new JCheckBox();
		frxCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientForceModeDataFrx"));
		c.gridx = 0;
		c.gridy = 3;
		add(frxCheckBox, c);
		
		fryCheckBox = new JCheckBox();
		fryCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientForceModeDataFry"));
		c.gridx = 0;
		c.gridy = 4;
		add(fryCheckBox, c);
		
		frzCheckBox = new JCheckBox();
		frzCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientForceModeDataFrz"));
		c.gridx = 0;
		c.gridy = 5;
		add(frzCheckBox, c);
		
		robotDexterityCheckBox = new JCheckBox();
		robotDexterityCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientForceModeDataRobotDexterity"));
		c.gridx = 0;
		c.gridy = 6;
		add(robotDexterityCheckBox, c);
	}
	
	/**
	 * Expects a non-null flag object; each boolean field maps to the box of the same name.
	 */
	public void populateData(ForceModeDataPublishFlag data) {
		fxCheckBox.setSelected(data.fx);
		fyCheckBox.setSelected(data.fy);
		fzCheckBox.setSelected(data.fz);
		frxCheckBox.setSelected(data.frx);
		fryCheckBox.setSelected(data.fry);
		frzCheckBox.setSelected(data.frz);
		robotDexterityCheckBox.setSelected(data.robotDexterity);
	}
	
	/**
	 * Returns a new object on each call, so changing it afterwards does not tick or untick any
	 * box.
	 */
	public ForceModeDataPublishFlag getData() {
		ForceModeDataPublishFlag data = new ForceModeDataPublishFlag();
		data.fx = fxCheckBox.isSelected();
		data.fy = fyCheckBox.isSelected();
		data.fz = fzCheckBox.isSelected();
		data.frx = frxCheckBox.isSelected();
		data.fry = fryCheckBox.isSelected();
		data.frz = frzCheckBox.isSelected();
		data.robotDexterity = robotDexterityCheckBox.isSelected();		
		return data;
	}
	
	/**
	 * Sets all seven boxes to one value, so false clears the whole panel; getData reads the result
	 * like any user change.
	 */
	public void selectAll(boolean selected) {
		fxCheckBox.setSelected(selected);
		fyCheckBox.setSelected(selected);
		fzCheckBox.setSelected(selected);
		frxCheckBox.setSelected(selected);
		fryCheckBox.setSelected(selected);
		frzCheckBox.setSelected(selected);
		robotDexterityCheckBox.setSelected(selected);
	}

}
