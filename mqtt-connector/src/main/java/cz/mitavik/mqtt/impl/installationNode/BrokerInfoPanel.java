/*
 * Shows one broker as a bordered row with three parts: a left block with the broker name and
 * "host:port", a center block with the localized connection status, and edit and delete buttons on
 * the right. The buttons hand this row's BrokerDataVO back to the installation contribution, which
 * carries out the edit or removal. Status text and colour change later through updateStatus, which
 * recolours the outer panel and all three sub-panels together so the row reads as one block.
 */
package cz.mitavik.mqtt.impl.installationNode;

import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;

import java.awt.BorderLayout;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BrokerInfoPanel extends JPanel{
	 
	private static final long serialVersionUID = 1L;
	
	private Style style;
	
	private final MqttConnectorInstallationNodeContribution contribution;
			
	private JLabel brokerName;
	private JLabel hostAndPort;
	private JLabel status;
	
	private JButton deleteButton;
	private JButton editButton;
	
	private JPanel leftPanel, centerPanel;
	
	private Box buttonBox;
	
	private JPanel buttonPanel;

	/**
	 * The broker this row was built for, set once in the constructor. getBrokerData returns it,
	 * and the tab panel uses it to match status updates by broker name.
	 */
	private BrokerDataVO brokerData;
	
	/**
	 * Package-private, so only code in this package can build a row. The light-blue background
	 * (211,230,245) is the same colour updateStatus restores for every state except connected.
	 */
	BrokerInfoPanel(Style style, MqttConnectorInstallationNodeContribution c, BrokerDataVO brokerData) {
		this.style = style;
		this.contribution = c;
		this.brokerData = brokerData;
		setLayout(new BorderLayout());
		setOpaque(true);
		setBackground(new Color(211, 230, 245));
		setBorder(BorderFactory.createLineBorder(Color.black, 1));
		createComponents();
	}
	
	private void createComponents() {
		add(createLeftPanel(), BorderLayout.WEST);
		add(createCenterPanel(), BorderLayout.CENTER);
		add(createBtns(), BorderLayout.EAST);
	}
	
	private JPanel createLeftPanel() {
		
		leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = style.getDefaultConstraints();	
		
		brokerName = new JLabel(brokerData.brokerName);
		Font boldFont = new Font(brokerName.getFont().getName(), Font.BOLD, 15);
		brokerName.setFont(boldFont);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.VERTICAL;
		// The left inset of 20 stays set for the second row, so the name and the address line up.
		// The bottom inset of 10 is only added before the second label.
		gbc.insets.left = 20;
				
		gbc.gridx = 0;
		gbc.gridy = 0;

		leftPanel.add(brokerName, gbc);
		
		hostAndPort = new JLabel(new StringBuilder(String.valueOf(brokerData.hostname)).append(":").append(brokerData.port).toString());
		
		hostAndPort.setFont(new Font(hostAndPort.getFont().getName(), hostAndPort.getFont().getStyle(), 12));
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.bottom = 10;
		gbc.gridx = 0;
		gbc.gridy = 1;
		
		leftPanel.add(hostAndPort, gbc);
		
		// Setting minimum, preferred and maximum to the same style size gives this column the same
		// width in every row.
		leftPanel.setMinimumSize(style.getBrokerInfoLeftPanel());
		leftPanel.setPreferredSize(style.getBrokerInfoLeftPanel());
		leftPanel.setMaximumSize(style.getBrokerInfoLeftPanel());
		
		return leftPanel;				
	}
	
	private JComponent createCenterPanel() {
		
		centerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = style.getDefaultConstraints();	
		
		// Every new row starts with the localized offline text until updateStatus is called.
		status = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("offline").toUpperCase());
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;

		centerPanel.add(status, gbc);
		
		centerPanel.setMinimumSize(style.getBrokerInfoCenterPanel());
		centerPanel.setPreferredSize(style.getBrokerInfoCenterPanel());
		centerPanel.setMaximumSize(style.getBrokerInfoCenterPanel());
		
		return centerPanel;
		
	}
										
	private JComponent createBtns() {
					
		buttonBox = new Box(BoxLayout.X_AXIS);
					
		editButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("edit"));
		editButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {	
				// Hands the row's own BrokerDataVO to the contribution, which decides how the
				// broker is edited.
				contribution.editBrokerBtnClicked(brokerData);
			}
		});
		deleteButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("delete"));
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {	
				contribution.removeBrokerBtnClicked(brokerData);

			}
		});		
		
		buttonBox.add(editButton);
		buttonBox.add(style.createHorizontalIndent(10));
		buttonBox.add(deleteButton);
		buttonBox.add(style.createHorizontalIndent(10));
	
		buttonPanel = new JPanel(new BorderLayout());
		// Placing the box at EAST of a BorderLayout keeps the buttons right-aligned inside the
		// fixed-size button column.
		buttonPanel.add(buttonBox, BorderLayout.EAST);
		
		buttonPanel.setMinimumSize(style.getBrokerInfoButtonPanel());
		buttonPanel.setPreferredSize(style.getBrokerInfoButtonPanel());
		buttonPanel.setMaximumSize(style.getBrokerInfoButtonPanel());
		
		return buttonPanel;
	}
	
	
	
	/**
	 * Only the edit and delete buttons are toggled; the labels stay as they are.
	 */
	public void enableComponents(boolean enabled) {
		editButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
	}
	
	public BrokerDataVO getBrokerData() {
		return brokerData;
	}
		
	/**
	 * Maps IS_CONNECTED, IS_CONNECTING, IS_DISCONNECTED and NOT_FOUND to upper-cased localized
	 * text, and IS_CONNECTING also gets a trailing "...". Only IS_CONNECTED switches the row to
	 * green (201,255,216); every other code restores light blue. An unknown code is shown as it
	 * is, and a null code throws NullPointerException from equals.
	 */
	public void updateStatus(String connectStatus) {
		if (connectStatus.equals("IS_CONNECTED")) {
			
			status.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("connected").toUpperCase());
			
			// All four panels are recoloured because each sub-panel is an opaque JPanel that
			// paints its own background over the outer one.
			setBackground(new Color(201,255,216));
			leftPanel.setBackground(new Color(201,255,216));
			centerPanel.setBackground(new Color(201,255,216));
			buttonPanel.setBackground(new Color(201,255,216));
			
		}
		else if (connectStatus.equals("IS_CONNECTING")) {
			
			status.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("connecting").toUpperCase() + "...");
			
			setBackground(new Color(211, 230, 245));
			leftPanel.setBackground(new Color(211, 230, 245));
			centerPanel.setBackground(new Color(211, 230, 245));
			buttonPanel.setBackground(new Color(211, 230, 245));
		}
		else if (connectStatus.equals("IS_DISCONNECTED")) {
			
			status.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("disconnected").toUpperCase());
			
			setBackground(new Color(211, 230, 245));
			leftPanel.setBackground(new Color(211, 230, 245));
			centerPanel.setBackground(new Color(211, 230, 245));
			buttonPanel.setBackground(new Color(211, 230, 245));
		}
		else if (connectStatus.equals("NOT_FOUND")) {
			
			status.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("notfound").toUpperCase());
			
			setBackground(new Color(211, 230, 245));
			leftPanel.setBackground(new Color(211, 230, 245));
			centerPanel.setBackground(new Color(211, 230, 245));
			buttonPanel.setBackground(new Color(211, 230, 245));
		}
		else {
			
			status.setText(connectStatus);
			
			setBackground(new Color(211, 230, 245));
			leftPanel.setBackground(new Color(211, 230, 245));
			centerPanel.setBackground(new Color(211, 230, 245));
			buttonPanel.setBackground(new Color(211, 230, 245));
		}
			
	}
	
}
