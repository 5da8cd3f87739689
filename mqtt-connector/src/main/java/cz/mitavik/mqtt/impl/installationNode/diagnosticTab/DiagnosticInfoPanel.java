/*
 * Shows one DiagnosticDataVO as a bordered row: publish period and topic prefix stacked in column
 * 0, broker name spanning both rows in column 1, and edit and delete buttons on the right. The
 * labels are filled once from the VO at construction, and both buttons hand that same VO back to
 * the contribution. The create methods share one GridBagConstraints and run in a fixed order, so
 * insets, fill and gridheight set by an earlier step stay in force unless a later one overwrites
 * them.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.DiagnosticDataVO;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DiagnosticInfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private Style style;
	private final MqttConnectorInstallationNodeContribution contribution;

	private JLabel brokerName;
	private JLabel pubPeriod;
	private JLabel topicPrefix;
	
	private JButton deleteButton;
	private JButton editButton;
	
	private DiagnosticDataVO diagData;
	
	private GridBagConstraints c;

	DiagnosticInfoPanel(Style style, MqttConnectorInstallationNodeContribution contribution, DiagnosticDataVO diagData) {
		this.style = style;
		this.contribution = contribution;
		this.diagData = diagData;

		setLayout(new GridBagLayout());
		c = style.getDefaultConstraints();

		setBorder(BorderFactory.createLineBorder(Color.black, 1));
		createComponents();
	}
	
	/**
	 * Enables or disables edit and delete together; the labels stay as they are.
	 */
	public void enableComponents(boolean enableEdit) {
		editButton.setEnabled(enableEdit);
		deleteButton.setEnabled(enableEdit);
	}

	/**
	 * Order matters: the topic prefix is placed in row 1 before the period takes row 0, and the
	 * broker label's fill and gridheight are still set when createBtns runs, which then overrides
	 * fill and insets.
	 */
	private void createComponents() {
		createTopicPrefixName();
		createPubPeriodName();
		createBrokerName();
		createBtns();
	}

	private void createBtns() {
		Box box = new Box(BoxLayout.X_AXIS);

		editButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("edit"));
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				contribution.editDiagnosticDataBtnClicked(diagData);
			}
		});
		deleteButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("delete"));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				contribution.removeDiagnosticDataBtnClicked(diagData);
			}
		});
		
		box.add(editButton);
		box.add(style.createHorizontalIndent(10));
		box.add(deleteButton);
		
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets.right = 20;
		c.insets.left = 10;
		c.gridheight = 2;
		c.gridwidth = 1;
		c.gridx = 5;
		c.gridy = 0;
		add(box, c);
	}

	private void createBrokerName() {
		// Text is the localized label, ": ", then pub_config.brokerName from the VO captured at
		// construction.
		String text = MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagDefinitionPanelBroker") + ": " + diagData.pub_config.brokerName;
		brokerName = new JLabel(text);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets.left = 10;
		c.gridheight = 2;
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 0;
		add(brokerName, c);
	}

	private void createTopicPrefixName() {
		topicPrefix = new JLabel();
		String text = MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientTopicPrefix") + ": " + diagData.pub_config.topicPrefix;
        topicPrefix.setText(text);

		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 20;
		c.gridx = 0;
		c.gridy = 1;
		add(topicPrefix, c);
	}

	private void createPubPeriodName() {
		// Double.toString gives "2.0" for 2 seconds and "0.5" for half a second, appended after
		// the "[s]: " unit suffix.
		String text = MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientPubPeriod") + "[s]: " + Double.toString(diagData.pub_config.publishPeriodSeconds);
		pubPeriod = new JLabel(text);
		// Keeps the label's font family and style and changes only the size, to 15.
		pubPeriod.setFont(new Font(pubPeriod.getFont().getName(), pubPeriod.getFont().getStyle(), 15));
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 20;
		c.gridx = 0;
		c.gridy = 0;
		add(pubPeriod, c);
	}
}
