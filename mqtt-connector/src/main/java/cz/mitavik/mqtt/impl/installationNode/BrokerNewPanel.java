/*
 * Builds a Swing form for creating or editing one MQTT broker's connection settings, checks the
 * entries and hands them to the contribution as a BrokerDataVO. The constructor lays out every
 * widget through one shared GridBagConstraints, so the create methods run in a fixed order and
 * each one inherits whatever constraint values the previous one did not reset. populateData copies
 * a stored broker into the widgets and records its name as previousBrokerName, which validation
 * uses to accept an unchanged name. updateCertFiles and updateKeyFiles are meant to fill the
 * certificate and key lists before populateData, so that the stored selections can be matched.
 * Choosing the TLS protocol shows the certificate widgets, and the certificate type decides which
 * of them are enabled. Save runs validateInput, which paints failing widgets red until they are
 * pressed again, and builds the value object only when every check passes; Cancel calls the
 * contribution directly.
 */
package cz.mitavik.mqtt.impl.installationNode;

import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.enums.CertificateTypeEnum;
import cz.mitavik.mqtt.impl.vo.enums.ClientIdTypeEnum;
import cz.mitavik.mqtt.impl.vo.enums.ProtocolEnum;
import cz.mitavik.mqtt.impl.vo.enums.QoSEnum;
import cz.mitavik.mqtt.impl.vo.enums.TlsVersionEnum;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Every widget field below is created once in the constructor, and saveData reads them all back
 * into a new BrokerDataVO.
 */
public class BrokerNewPanel extends JPanel {
	private static final long serialVersionUID = -726868596583149786L;
	
	/**
	 * Receives the save and cancel actions, answers whether a broker name is already taken, and
	 * supplies the robot serial number for the client id.
	 */
	private MqttConnectorInstallationNodeContribution contribution;
	private JTextField brokerName;
	private JTextField host;
	private JTextField port;
	private JCheckBox cleanSession;
	private JComboBox<ProtocolEnum> protocol;
	private JComboBox<TlsVersionEnum> tlsVersion;
	private JComboBox<CertificateTypeEnum> certificateType;
	private JLabel tlsVersionLabel;
	private JLabel certificateTypeLabel;
	private JLabel caCertificateImportedLabel;
	private JComboBox<String> caCertImportedCombo;
	private JLabel clientCertificateImportedLabel;
	private JComboBox<String> clientCertImportedCombo;
	private JLabel privateKeyLabel;
	private JComboBox<String> privateKeyCombo;
	private JLabel privateKeyFilePasswordLabel;
	private JPasswordField privateKeyFilePasswordPwdField;
	private JTextField username;
	private JPasswordField password;
	private JComboBox<ClientIdTypeEnum> clientIdType;
	private JTextField clientId;
	private JTextField reconnectPeriod;
	private JTextField connectionTimeout;
	private JTextField keepAlive;
	private JTextField willTopic;
	private JComboBox<QoSEnum> willQoS;
	private JCheckBox willRetain;
	private JTextField willPayload;
	private JTextField stopTopic;
	private JComboBox<QoSEnum> stopQoS;
	private JCheckBox stopRetain;
	private JTextField stopPayload;
	private JButton saveButton;
	private JButton cancelButton;
	/**
	 * Each text field hands itself to one of this view's keyboard methods when pressed, so input
	 * goes through the view.
	 */
	private final MqttConnectorInstallationNodeView view;
	/**
	 * Shared by every create method except createButtons, which declares its own; a value set here
	 * stays for the next placement unless that method overwrites it.
	 */
	private GridBagConstraints c;
	/**
	 * Name under which the edited broker was loaded, or "" while the panel is creating a new one.
	 */
	private String previousBrokerName;
	
	public BrokerNewPanel(Style style, MqttConnectorInstallationNodeView view, BrokerDataVO data, MqttConnectorInstallationNodeContribution contribution) {
		// Starts empty so that validation treats any existing broker name as taken until
		// populateData records the name being edited.
		previousBrokerName = "";
		this.contribution = contribution;
		this.view = view;
		
		setLayout(style.createGridBagLayout());
		
		c = style.getDefaultConstraints();
		// No later create method resets insets, so every widget placed with c keeps a top gap of
		// 2.
		c.insets.top = 2;
		
		createBrokerName();
				
		createBrokerHost();
		
		createBrokerPort();
		
		createCleanSession();		
		
		createProtocol();
		
		/* Conditionally shown compoments for MQTTS_TLS*/
		createTlsVersion();
		// These widgets are added hidden; setProtocol shows them, and setProtocol and the
		// certificate type listener decide which are enabled.
		createCertificateType();
		createImportedCaCertificate();
		createImportedClientCertificate();
		createImportedKeyFiles();
		createImportedKeyFilePassword();
		/* End of conditionaly shown compoments */
		
		createUsername();
		
		createPassword();
		
		createClientId();
		
		createReconnectPeriod();
		
		createConnectionTimeout();
		
		createKeepAlive();
		
		// createTabbedPane leaves gridwidth 4 on c, so it runs after all single-column widgets;
		// createButtons is not affected because it uses its own constraints.
		createTabbedPane();
		
		createButtons();
	}
	
	/**
	 * Runs every check instead of stopping at the first failure, so all bad widgets turn red at
	 * once, and returns false if any check failed.
	 */
	private boolean validateInput() {
		
		boolean isValid = true;		
		
		// A name fails when it is empty, equals Common.DEFAULT_BROKER_NAME, or is already used by
		// another broker. Example: editing "plant" and keeping "plant" passes because it equals
		// previousBrokerName, while renaming it to an existing "lab" fails; for a new broker
		// previousBrokerName is "", so any existing name fails.
		if( (brokerName.getText().equals("")) || (brokerName.getText().equals(Common.DEFAULT_BROKER_NAME)) ||
			(contribution.brokerExist(brokerName.getText()) && !previousBrokerName.equals(brokerName.getText()))) {
			isValid = false;
			// This red marks a failed field; each field's mouse listener paints it back to the
			// panel colour.
			brokerName.setBackground(new Color(230, 95, 85));
		}
		
		// Host and port are only checked for being non-empty; their contents are not checked.
		if( (host.getText().equals("")) ) {
			isValid = false;
			host.setBackground(new Color(230, 95, 85));
		}
		
		if( (port.getText().equals("")) ) {
			isValid = false;
			port.setBackground(new Color(230, 95, 85));
		}
		
		// The certificate lists are checked only for TLS, and only by item count, so any loaded
		// name counts as a valid choice.
		if( protocol.getSelectedItem().equals(ProtocolEnum.MQTTS_TLS)) {
			if( (certificateType.getSelectedItem().equals(CertificateTypeEnum.CA_CERTIFICATE_ONLY)) && (caCertImportedCombo.getItemCount() <= 0)) {
				isValid = false;
				caCertImportedCombo.setBackground(new Color(230, 95, 85));
			}
			else if( (certificateType.getSelectedItem().equals(CertificateTypeEnum.CLIENT_CERTIFICATE)) && (clientCertImportedCombo.getItemCount() <= 0) ) {
				isValid = false;
				clientCertImportedCombo.setBackground(new Color(230, 95, 85));
			}
			else if( (certificateType.getSelectedItem().equals(CertificateTypeEnum.CLIENT_CERTIFICATE)) && (privateKeyCombo.getItemCount() <= 0) ) {
				isValid = false;
				privateKeyCombo.setBackground(new Color(230, 95, 85));
			}
		}
		
		// With clean session off the client id must be set; both widgets turn red together, and
		// pressing either one clears both.
		if( (cleanSession.isSelected() == false) && (clientId.getText().equals("")) ) {
			isValid = false;
			cleanSession.setBackground(new Color(230, 95, 85));
			clientId.setBackground(new Color(230, 95, 85));
		}
		
		// A user-defined client id must also be non-empty, whether clean session is on or off.
		if( clientIdType.getSelectedItem().equals(ClientIdTypeEnum.USER_DEFINED) && (clientId.getText().equals("")) ) {
			isValid = false;
			clientId.setBackground(new Color(230, 95, 85));
		}
				
		Common.PrintInfo("Validated broker data as: " + isValid);
		return isValid;
	}
	
	/**
	 * Puts the two optional publish panels in tabs across all four columns of row 10, filling both
	 * ways and taking weighty 0.5 of the spare height.
	 */
	private void createTabbedPane() {
		JTabbedPane tabbedPane = new JTabbedPane();
		
		JPanel willPanel = createWillPanel();
		JPanel stopPanel = createStopPanel();
		
		tabbedPane.addTab("Last will", willPanel);
		tabbedPane.addTab("Publish on stop", stopPanel);
		
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 4;
		c.gridx = 0;
		c.gridy = 10;
		c.weightx = 1.0;
		c.weighty = 0.5;
		add(tabbedPane, c);
	}
	
	/**
	 * Uses its own GridBagConstraints, so the shared c is untouched. Topic, QoS and retain sit in
	 * columns 0 to 2 with their labels above them, and the payload label and field span all three
	 * columns below.
	 */
	private JPanel createWillPanel() {
		/* Last will panel */
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints pc = new GridBagConstraints();
		pc.insets = new Insets(2,2,2,2);
		pc.anchor = GridBagConstraints.WEST;
		pc.fill = GridBagConstraints.HORIZONTAL;
		pc.weightx = 1.0;
		
		/* Will topic */
		JLabel willTopicLabel = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("willTopic"));
		pc.gridx = 0;
		pc.gridy = 0;
		panel.add(willTopicLabel, pc);
		
		// Pressing the field hands it to view.keyboardWillTopic for input.
		willTopic = new JTextField(14);
		willTopic.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				view.keyboardWillTopic(willTopic);
			}
		});
		pc.gridx = 0;
		pc.gridy = 1;
		panel.add(willTopic, pc);
		
		/* WillQoS */
		JLabel willQoSLabel = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("willQoS"));
		pc.gridx = 1;
		pc.gridy = 0;
		panel.add(willQoSLabel, pc);
		
		// Lists every QoSEnum constant and starts on the first one until setWillQoS selects the
		// stored value.
		willQoS = new JComboBox<QoSEnum>(QoSEnum.values());
		pc.gridx = 1;
		pc.gridy = 1;
		panel.add(willQoS, pc);
		
		/* WillRetain */
		JLabel willRetainLabel = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("willRetain"));
		pc.gridx = 2;
		pc.gridy = 0;
		panel.add(willRetainLabel, pc);
		
		willRetain = new JCheckBox();
		// CENTER applies only to the checkbox; it is reset to WEST before the payload label is
		// placed.
		pc.anchor = GridBagConstraints.CENTER;
		pc.gridx = 2;
		pc.gridy = 1;
		panel.add(willRetain, pc);
		
		/* WillPayload */
		JLabel willPayloadLabel = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("willPayload"));
		pc.anchor = GridBagConstraints.WEST;
		// gridwidth 3 also carries over to the payload field below, which reuses pc.
		pc.gridwidth = 3;
		pc.gridx = 0;
		pc.gridy = 2;
		panel.add(willPayloadLabel, pc);
		
		willPayload = new JTextField(14);
		willPayload.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				view.keyboardWillPayload(willPayload);
			}
		});
		pc.gridx = 0;
		pc.gridy = 3;
		panel.add(willPayload, pc);
		
		return panel;
	}
	
/**
 * Builds the same grid as createWillPanel, cell for cell, for the message published on stop; each
 * panel creates its own widgets, so a change to one layout has to be repeated in the other.
 */
private JPanel createStopPanel() {
	/* Publish on stop panel */
	JPanel panel = new JPanel();
	panel.setLayout(new GridBagLayout());
	GridBagConstraints pc = new GridBagConstraints();
	pc.insets = new Insets(2,2,2,2);
	pc.anchor = GridBagConstraints.WEST;
	pc.fill = GridBagConstraints.HORIZONTAL;
	pc.weightx = 1.0;
	
	/* Stop topic */
	JLabel stopTopicLabel = new JLabel(
			MqttConnectorInstallationNodeContribution
			.getLanguagePack()
			.getTextResource()
			.getStringByKey("stopTopic"));
	pc.gridx = 0;
	pc.gridy = 0;
	panel.add(stopTopicLabel, pc);
	
	stopTopic = new JTextField(14);
	stopTopic.addMouseListener(new MouseAdapter(){
		public void mousePressed(MouseEvent e){
			view.keyboardStopTopic(stopTopic);
		}
	});
	pc.gridx = 0;
	pc.gridy = 1;
	panel.add(stopTopic, pc);
	
	/* StopQoS */
	JLabel stopQoSLabel = new JLabel(
			MqttConnectorInstallationNodeContribution
			.getLanguagePack()
			.getTextResource()
			.getStringByKey("stopQoS"));
	pc.gridx = 1;
	pc.gridy = 0;
	panel.add(stopQoSLabel, pc);
	
	stopQoS = new JComboBox<QoSEnum>(QoSEnum.values());
	pc.gridx = 1;
	pc.gridy = 1;
	panel.add(stopQoS, pc);
	
	/* StopRetain */
	JLabel stopRetainLabel = new JLabel(
			MqttConnectorInstallationNodeContribution
			.getLanguagePack()
			.getTextResource()
			.getStringByKey("stopRetain"));
	pc.gridx = 2;
	pc.gridy = 0;
	panel.add(stopRetainLabel, pc);
	
	stopRetain = new JCheckBox();
	pc.anchor = GridBagConstraints.CENTER;
	pc.gridx = 2;
	pc.gridy = 1;
	panel.add(stopRetain, pc);
	
	/* StopPayload */
	JLabel stopPayloadLabel = new JLabel(
			MqttConnectorInstallationNodeContribution
			.getLanguagePack()
			.getTextResource()
			.getStringByKey("stopPayload"));
	pc.anchor = GridBagConstraints.WEST;
	pc.gridwidth = 3;
	pc.gridx = 0;
	pc.gridy = 2;
	panel.add(stopPayloadLabel, pc);
	
	stopPayload = new JTextField(14);
	stopPayload.addMouseListener(new MouseAdapter(){
		public void mousePressed(MouseEvent e){
			view.keyboardStopPayload(stopPayload);
		}
	});
	pc.gridx = 0;
	pc.gridy = 3;
	panel.add(stopPayload, pc);
	
	return panel;
}
	
	/* The keep alive field holds its value but is not added to the layout */
	private void createKeepAlive() {
		// The label is built and c is updated, but neither the label nor the field is placed;
		// createTabbedPane later overwrites every value set on c here.
		JLabel l = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("keepAlive"));
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 8;

		// saveData still passes this text to Integer.parseInt, so it must hold a whole number,
		// which setKeepAlive provides when a broker is loaded.
		keepAlive = new JTextField();
		keepAlive.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				view.keyboardKeepAlive(keepAlive);
			}
		});

		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 9;
	}
	
	/* The reconnect period field holds its value but is not added to the layout */
	private void createReconnectPeriod() {
		JLabel l = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("reconnectPeriod"));
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 8;

		// Like keepAlive, this text is parsed with Integer.parseInt in saveData and saved as
		// reconnectPeriodMaxSeconds, so it must hold a whole number.
		reconnectPeriod = new JTextField(14);
		reconnectPeriod.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				view.keyboardReconnectPeriod(reconnectPeriod);
			}
		});

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 9;
	}

	/**
	 * Places the label at column 0, row 8 and the field beneath it at row 9; the value is saved as
	 * connectTimeoutMilliSeconds.
	 */
	private void createConnectionTimeout() {
		JLabel l = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("timeout"));
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 8;
		add(l, c);
		
		connectionTimeout = new JTextField(14);
		connectionTimeout.addMouseListener(new MouseAdapter(){
			 public void mousePressed(MouseEvent e){
				 view.keyboardTimeout(connectionTimeout);
			 }
		     });
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 9;
		add(connectionTimeout, c);
	}

	/**
	 * Puts the label at column 2, row 6, the id type combo below it at column 2, row 7, and the
	 * free-text id next to it at column 3, row 7.
	 */
	private void createClientId() {
		JLabel l = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("clientId"));
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.gridy = 6;
		add(l, c);
		
		clientIdType = new JComboBox<ClientIdTypeEnum>(ClientIdTypeEnum.values());
		// clientId is created after this listener is attached, which works because the listener
		// runs only on a later selection change, by which time the field exists.
		clientIdType.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
			    System.out.println("You chose this item: " +
			       clientIdType.getSelectedItem().toString());
			    // Any change of type clears the red marking left on the id field by validation.
			    clientId.setBackground(getThisPanelColor());
			    // Branches on the position in ClientIdTypeEnum.values(), so reordering the
			    // constants changes behaviour. Index 0 clears and locks the field, index 1 locks
			    // it and fills in the robot serial number from the contribution, and index 2
			    // unlocks it empty for typing; any other index leaves the field as it is.
			    switch( clientIdType.getSelectedIndex() ){
			    case 0:
			    	clientId.setEnabled(false);
			    	clientId.setText("");
			    	break;
			    case 1:
			    	clientId.setEnabled(false);
			    	clientId.setText(contribution.getRobotSerialNumber()); 
			    	break;
			    case 2:
			    	clientId.setEnabled(true);
			    	clientId.setText("");
			    	break;
			    default:
			    	break;
			    }	
			    
			}
		});
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 2;
		c.gridy = 7;
		add(clientIdType, c);
		
		clientId = new JTextField();
		clientId.addMouseListener(new MouseAdapter(){
			 public void mousePressed(MouseEvent e){
				 // Clean session and client id are flagged together in validateInput, so pressing
				 // the field clears the red on both.
				 clientId.setBackground(getThisPanelColor());
				 cleanSession.setBackground(getThisPanelColor());
				 view.keyboardClientId(clientId);
			 }
		     });
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 3;
		c.gridy = 7;
		add(clientId, c);
	}

	private void createPassword() {
		JLabel l = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("password"));
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 6;
		add(l, c);
			
		// The password is read back with getPassword and turned into a String only in saveData.
		password = new JPasswordField(14);
		password.addMouseListener(new MouseAdapter(){
			 public void mousePressed(MouseEvent e){
			      password.setBackground(getThisPanelColor());
			      view.keyboardPassword(password);
			     }
		     });
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 7;
		add(password, c);
	}
	
	private void createUsername() {
		JLabel l = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("username"));
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 6;
		add(l, c);
		
		username = new JTextField(14);
		username.addMouseListener(new MouseAdapter(){
			 public void mousePressed(MouseEvent e){
			      username.setBackground(getThisPanelColor());
			      view.keyboardUsername(username);
			     }
		     });
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 7;
		add(username, c);
	}
	
	/**
	 * Fills column 3 of rows 4 and 5, beside the private key list, and starts hidden.
	 */
	private void createImportedKeyFilePassword() {
		privateKeyFilePasswordLabel = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("privateKeyPassword"));
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 3;
		c.gridy = 4;
		add(privateKeyFilePasswordLabel, c);

		privateKeyFilePasswordPwdField = new JPasswordField();
		privateKeyFilePasswordPwdField.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				privateKeyFilePasswordPwdField.setBackground(getThisPanelColor());
				// Hands the field to the view for input after clearing any red marking.
				view.keyboardPrivateKeyPassword(privateKeyFilePasswordPwdField);
			}
		});
		
		
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 3;
		c.gridy = 5;
		add(privateKeyFilePasswordPwdField, c);
		
		privateKeyFilePasswordLabel.setVisible(false);
		privateKeyFilePasswordPwdField.setVisible(false);
	}

	
	private void createImportedKeyFiles() {
		privateKeyLabel = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("privateKeys"));
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 2;
		c.gridy = 4;
		add(privateKeyLabel, c);
		
		// Starts empty; updateKeyFiles replaces its model with the available key file names.
		privateKeyCombo = new JComboBox<String>();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 2;
		c.gridy = 5;
		add(privateKeyCombo, c);
		
		privateKeyLabel.setVisible(false);
		privateKeyCombo.setVisible(false);
	}

	private void createImportedClientCertificate() {
		clientCertificateImportedLabel = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("clientCertificates"));
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.gridy = 4;
		add(clientCertificateImportedLabel, c);
		
		// Starts empty; updateCertFiles gives it the same names as the CA certificate list.
		clientCertImportedCombo = new JComboBox<String>();		
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 1;
		c.gridy = 5;
		add(clientCertImportedCombo, c);
		
		clientCertificateImportedLabel.setVisible(false);
		clientCertImportedCombo.setVisible(false);
		
	}

	private void createImportedCaCertificate() {
		caCertificateImportedLabel = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("importedCertificates"));
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 4;
		add(caCertificateImportedLabel, c);
		
		// Starts empty; validateInput counts its items when the certificate type is
		// CA_CERTIFICATE_ONLY.
		caCertImportedCombo = new JComboBox<String>();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 5;
		add(caCertImportedCombo, c);		
		
		caCertificateImportedLabel.setVisible(false);
		caCertImportedCombo.setVisible(false);
	}

	private void createCertificateType() {
		certificateTypeLabel = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("ssltlscertificate"));
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 2;
		c.gridy = 2;
		add(certificateTypeLabel, c);
		
		// The listener maps each type to enabled widgets: CA_SIGNED_SERVER_CERTIFICATE disables
		// all four lists, CLIENT_CERTIFICATE enables all four, and any other type enables only the
		// CA list.
		certificateType = new JComboBox<CertificateTypeEnum>(CertificateTypeEnum.values());
		certificateType.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
			    certificateType.setBackground(getThisPanelColor());
			    importedCaCertSetEnable(certificateType.getSelectedItem() != CertificateTypeEnum.CA_SIGNED_SERVER_CERTIFICATE);
			    importedClientCertSetEnable(certificateType.getSelectedItem() == CertificateTypeEnum.CLIENT_CERTIFICATE);
			    importedPrivateKeyFileSetEnable(certificateType.getSelectedItem() == CertificateTypeEnum.CLIENT_CERTIFICATE);
				importedPrivateKeyFilePasswordSetEnable(certificateType.getSelectedItem() == CertificateTypeEnum.CLIENT_CERTIFICATE);
			}
		});
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 2;
		c.gridy = 3;
		add(certificateType, c);
		
		certificateType.setVisible(false);
		certificateTypeLabel.setVisible(false);
	}

	private void createTlsVersion() {
		tlsVersionLabel = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("ssltlsversion"));
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.gridy = 2;
		add(tlsVersionLabel, c);
		
		// Lists every TlsVersionEnum constant; saveData reads the choice only when the protocol is
		// TLS.
		tlsVersion = new JComboBox<TlsVersionEnum>(TlsVersionEnum.values());
		tlsVersion.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
			    tlsVersion.setBackground(getThisPanelColor());
			}
		});
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 3;
		add(tlsVersion, c);
	
		
		tlsVersion.setVisible(false);
		tlsVersionLabel.setVisible(false);
	}

	private void createProtocol() {
		JLabel l = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("protocol"));
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		add(l, c);
		
		protocol = new JComboBox<ProtocolEnum>(ProtocolEnum.values());
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 3;
		
		// Every selection change goes through protocolChanged, so the TLS widgets are shown or
		// hidden to match the chosen protocol.
		protocol.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent e){
			     protocolChanged(e);
			 }
		});
		
		add(protocol, c);
	}

	private void createCleanSession() {
		JLabel l = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("cleanSession"));
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 3;
		c.gridy = 0;
		add(l, c);
		
		// Pressing the checkbox clears the red marking on both itself and the client id, because
		// validation marks them as a pair.
		cleanSession = new JCheckBox();
		cleanSession.addMouseListener(new MouseAdapter(){
			 public void mousePressed(MouseEvent e){
				 cleanSession.setBackground(getThisPanelColor());
				 clientId.setBackground(getThisPanelColor());
			     }
		     });
		// CENTER is left on c; createProtocol sets anchor back to WEST before it places its label.
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 3;
		c.gridy = 1;
		add(cleanSession, c);
	}

	private void createBrokerPort() {
		// Unlike the other labels, this text is fixed rather than read from the language pack;
		// fill is still BOTH, left over from the host field.
		JLabel l = new JLabel("Port");
		c.gridx = 2;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		add(l, c);
					
		port = new JTextField(14);
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 2;
		c.gridy = 1;
		port.addMouseListener(new MouseAdapter(){
			 public void mousePressed(MouseEvent e){
				 port.setBackground(getThisPanelColor());
				 view.keyboardPort(port);
				 }
		});
		add(port, c);
	}

	private void createBrokerHost() {
		JLabel l = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("host"));
		// The label inherits fill BOTH from the broker name field placed just before it.
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		add(l, c);
		
		host = new JTextField(14);
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 1;
		c.gridy = 1;
		
		host.addMouseListener(new MouseAdapter(){
			 public void mousePressed(MouseEvent e){
				 host.setBackground(getThisPanelColor());
				 view.keyboardHost(host);
			     }
		     });
		
		add(host, c);
	}

	private void createBrokerName() {
		JLabel brokerNameLabel = new JLabel(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("brokerName"));
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		add(brokerNameLabel, c);
		
		brokerName = new JTextField(14);
		brokerName.addMouseListener(new MouseAdapter(){
			 public void mousePressed(MouseEvent e){
				 brokerName.setBackground(getThisPanelColor());
			     // The view also gets previousBrokerName along with the field.
			     view.keyboardBrokerName(brokerName, previousBrokerName);
			     }
		     });
		
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;		
		c.gridx = 0;
		c.gridy = 1;
		add(brokerName, c);
	}

	/**
	 * Declares its own constraints, shadowing the shared c, so none of the earlier settings apply.
	 * Cancel sits on the left and Save on the right, with a 10-pixel gap, in row 11 anchored to
	 * the bottom right.
	 */
	private void createButtons() {
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout());
		
		saveButton = new JButton(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("save"));
		saveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){saveData();}
		});
		
		cancelButton = new JButton(
				MqttConnectorInstallationNodeContribution
				.getLanguagePack()
				.getTextResource()
				.getStringByKey("cancel"));
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){contribution.cancelBrokerEditBtnClicked();}
		});
		
		p.add(cancelButton);
		// The rigid area also sets the row height to 50 pixels.
		p.add(Box.createRigidArea(new Dimension(10, 50)));
		p.add(saveButton);
		
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 4;
		c.gridy = 11;
		c.anchor = GridBagConstraints.LAST_LINE_END;
		c.insets = new Insets(10,10,5,10);
		add(p, c);
	}
	
	/**
	 * These public setters only replace text and leave any red validation marking in place.
	 */
	public void setBrokerName(String name) {
		brokerName.setText(name);
	}
	
	public void setHost(String h) {
		host.setText(h);
	}
	
	/**
	 * Stored as decimal text; saveData turns it back into an int with Integer.parseInt.
	 */
	public void setPort(int i) {
		port.setText(Integer.toString(i));
	}
	
	private void setCleanSession(boolean selected) {
		cleanSession.setSelected(selected);
	}
	
	/**
	 * Shows all twelve TLS widgets for MQTTS_TLS and hides them for any other protocol, then works
	 * out which are enabled from the certificate type currently selected.
	 */
	private void setProtocol(ProtocolEnum p) {
		protocol.setSelectedItem(p);
		boolean tlsOn = (p == ProtocolEnum.MQTTS_TLS);
		certificateTypeLabel.setVisible(tlsOn);
		certificateType.setVisible(tlsOn);
		tlsVersionLabel.setVisible(tlsOn);
		tlsVersion.setVisible(tlsOn);
		caCertificateImportedLabel.setVisible(tlsOn);
		caCertImportedCombo.setVisible(tlsOn);
		clientCertificateImportedLabel.setVisible(tlsOn);
		clientCertImportedCombo.setVisible(tlsOn);
		privateKeyLabel.setVisible(tlsOn);
		privateKeyCombo.setVisible(tlsOn);
		privateKeyFilePasswordLabel.setVisible(tlsOn);
		privateKeyFilePasswordPwdField.setVisible(tlsOn);
		
		// Repeated here because the certificate type listener runs only when that combo's
		// selection changes, so switching protocol must refresh the enabled state itself.
		importedCaCertSetEnable(certificateType.getSelectedItem() != CertificateTypeEnum.CA_SIGNED_SERVER_CERTIFICATE);
	    importedClientCertSetEnable(certificateType.getSelectedItem() == CertificateTypeEnum.CLIENT_CERTIFICATE);
	    importedPrivateKeyFileSetEnable(certificateType.getSelectedItem() == CertificateTypeEnum.CLIENT_CERTIFICATE);
		importedPrivateKeyFilePasswordSetEnable(certificateType.getSelectedItem() == CertificateTypeEnum.CLIENT_CERTIFICATE);
	}
	
	private void importedCaCertSetEnable(boolean val) {		
		caCertificateImportedLabel.setEnabled(val);
		caCertImportedCombo.setEnabled(val);
	}
	
	private void importedClientCertSetEnable(boolean val) {		
		clientCertificateImportedLabel.setEnabled(val);
		clientCertImportedCombo.setEnabled(val);
	}
	
	private void importedPrivateKeyFileSetEnable(boolean val) {		
		privateKeyLabel.setEnabled(val);
		privateKeyCombo.setEnabled(val);
	}
	private void importedPrivateKeyFilePasswordSetEnable(boolean val) {		
		privateKeyFilePasswordLabel.setEnabled(val);
		privateKeyFilePasswordPwdField.setEnabled(val);
	}
	
	private void setTlsVersion(TlsVersionEnum e) {
		tlsVersion.setSelectedItem(e);
	}
	
	private void setCertificateType(CertificateTypeEnum e) {
		certificateType.setSelectedItem(e);
	}
	
	/**
	 * Searches the loaded names for an exact match and selects it. If there is no match, for
	 * example when the list has not been loaded yet, the current selection stays as it is.
	 */
	private void setImportedCaCertificate(String cert) {
		for( int i = 0; i < caCertImportedCombo.getItemCount(); ++i ) {
			if( caCertImportedCombo.getItemAt(i).equals(cert) ) {
				caCertImportedCombo.setSelectedIndex(i);
				return;
			}
		}
	}
	
	private void setImportedClientCertificate(String cert) {
		for( int i = 0; i < clientCertImportedCombo.getItemCount(); ++i ) {
			if( clientCertImportedCombo.getItemAt(i).equals(cert) ) {
				clientCertImportedCombo.setSelectedIndex(i);
				return;
			}
		}
	}
	
	/**
	 * Same lookup as the certificate setters, but over the private key list.
	 */
	private void setImportedKeyFile(String keyFile ) {
		for( int i = 0; i < privateKeyCombo.getItemCount(); ++i ) {
			if( privateKeyCombo.getItemAt(i).equals(keyFile) ) {
				privateKeyCombo.setSelectedIndex(i);
				return;
			}
		}
	}
	
	public void setPrivateKeyPassword(String p) {
		privateKeyFilePasswordPwdField.setText(p);
	}
	
	public void setUserName(String n) {
		username.setText(n);
	}
	
	public void setPassword(String p) {
		password.setText(p);
	}
	
	public void setClientId(String n) {
		clientId.setText(n);
	}
	
	public void setClientIdType(ClientIdTypeEnum type) {
		clientIdType.setSelectedItem(type);
	}
	
	public void setReconnectPeriod(int i) {
		reconnectPeriod.setText(Integer.toString(i));
	}
	
	public void setTimeout(int i) {
		connectionTimeout.setText(Integer.toString(i));
	}
	
	public void setKeepAlive(int i) {
		keepAlive.setText(Integer.toString(i));
	}
		
	public void setWillTopic(String s) {
		willTopic.setText(s);
	}
	
	private void setWillQoS(QoSEnum e) {
		willQoS.setSelectedItem(e);
	}
	
	private void setWillRetain(boolean selected) {
		willRetain.setSelected(selected);
	}
	
	public void setWillPayload(String s) {
		willPayload.setText(s);
	}
	
	public void setStopTopic(String s) {
		stopTopic.setText(s);
	}
	
	private void setStopQoS(QoSEnum e) {
		stopQoS.setSelectedItem(e);
	}
	
	private void setStopRetain(boolean selected) {
		stopRetain.setSelected(selected);
	}
	
	public void setStopPayload(String s) {
		stopPayload.setText(s);
	}
	
	/**
	 * Reads the selection back from the combo rather than from the event, so it always matches
	 * what is shown.
	 */
	private void protocolChanged(ActionEvent e) {
		setProtocol((ProtocolEnum) protocol.getSelectedItem());
	}
	
	/**
	 * Both certificate lists get a fresh model built from the same array, so any earlier selection
	 * is dropped and the first name, if there is one, becomes selected. An empty array leaves no
	 * items, which makes TLS validation fail.
	 */
	public void updateCertFiles(String[] certNames) {
		caCertImportedCombo.setModel(new DefaultComboBoxModel<String>(certNames));
		clientCertImportedCombo.setModel(new DefaultComboBoxModel<String>(certNames));
	}
	
	public void updateKeyFiles(String[] keyFileNames) {
		privateKeyCombo.setModel(new DefaultComboBoxModel<String>(keyFileNames));
	}
	
	/**
	 * This colour is used to clear the red validation marking from a widget.
	 */
	private Color getThisPanelColor() {
		return (this.getBackground());
	}
	
	/**
	 * Builds a fresh BrokerDataVO from the widgets and passes it to the contribution; nothing is
	 * sent when validation fails.
	 */
	private void saveData() {
		
		// Stops here with the red markings in place, so the user can correct the fields and press
		// Save again.
		if( validateInput() == false ) return;
		
		BrokerDataVO brokerData = new BrokerDataVO();
		
		brokerData.brokerName = brokerName.getText();
		// Sends both the new name and the name the broker was loaded under, which is "" for a new
		// broker.
		brokerData.previousBrokerName = previousBrokerName;
		brokerData.hostname = host.getText();
		// Integer.parseInt throws NumberFormatException for text that is not a whole number, and
		// validation checks only that port is non-empty, so this field and the three numeric
		// fields below must hold whole numbers.
		brokerData.port = Integer.parseInt(port.getText());
		brokerData.cleanSession = cleanSession.isSelected();
		brokerData.protocol = (ProtocolEnum) protocol.getSelectedItem();
		// Fields used only for TLS get fixed defaults for other protocols. Example: with a non-TLS
		// protocol and the hidden type combo still on CLIENT_CERTIFICATE, the saved type is
		// CA_SIGNED_SERVER_CERTIFICATE, the TLS version is HIGHEST_POSSIBLE and all four file and
		// password values are "".
		brokerData.tlsVersion = (brokerData.protocol == ProtocolEnum.MQTTS_TLS) ? (TlsVersionEnum) tlsVersion.getSelectedItem() : TlsVersionEnum.HIGHEST_POSSIBLE;
		brokerData.certificateType = (brokerData.protocol == ProtocolEnum.MQTTS_TLS) ? (CertificateTypeEnum) certificateType.getSelectedItem() : CertificateTypeEnum.CA_SIGNED_SERVER_CERTIFICATE;
		// The CA name is kept for any TLS type except CA_SIGNED_SERVER_CERTIFICATE, matching the
		// widgets that the certificate type listener enables.
		brokerData.importedCaCertName = ((brokerData.protocol == ProtocolEnum.MQTTS_TLS) && (brokerData.certificateType != CertificateTypeEnum.CA_SIGNED_SERVER_CERTIFICATE)) ? (String) caCertImportedCombo.getSelectedItem() : "";
		brokerData.importedClientCertName = ((brokerData.protocol == ProtocolEnum.MQTTS_TLS) && (brokerData.certificateType == CertificateTypeEnum.CLIENT_CERTIFICATE)) ? (String) clientCertImportedCombo.getSelectedItem() : "";
		brokerData.importedPrivateKeyFileName = ((brokerData.protocol == ProtocolEnum.MQTTS_TLS) && (brokerData.certificateType == CertificateTypeEnum.CLIENT_CERTIFICATE)) ? (String) privateKeyCombo.getSelectedItem() : "";
		// getPassword returns a char array, and String.valueOf turns it into the stored String.
		brokerData.importedPrivateKeyFilePassword = ((brokerData.protocol == ProtocolEnum.MQTTS_TLS) && (brokerData.certificateType == CertificateTypeEnum.CLIENT_CERTIFICATE)) ? String.valueOf(privateKeyFilePasswordPwdField.getPassword()) : "";
		brokerData.username = username.getText();
		brokerData.password = String.valueOf(password.getPassword());
		brokerData.clientIdType = (ClientIdTypeEnum) clientIdType.getSelectedItem();
		brokerData.clientId = String.valueOf(clientId.getText());
		brokerData.reconnectPeriodMaxSeconds = Integer.parseInt(reconnectPeriod.getText());
		brokerData.connectTimeoutMilliSeconds = Integer.parseInt(connectionTimeout.getText());
		brokerData.keepAliveSeconds = Integer.parseInt(keepAlive.getText());
		brokerData.willTopic = willTopic.getText();
		brokerData.willQoS = (QoSEnum) willQoS.getSelectedItem();
		brokerData.willRetain = willRetain.isSelected();
		brokerData.willPayload = willPayload.getText();
		brokerData.stopTopic = stopTopic.getText();
		brokerData.stopQoS = (QoSEnum) stopQoS.getSelectedItem();
		brokerData.stopRetain = stopRetain.isSelected();
		brokerData.stopPayload = stopPayload.getText();
		
		// The contribution receives the finished value object; this panel keeps no reference to
		// it.
		contribution.saveBrokerBtnClicked(brokerData);		
	}
	
	/**
	 * Fills every widget from a stored broker and records its name first, so both validation and
	 * the broker name keyboard see the name being edited.
	 */
	public void populateData(BrokerDataVO broker) {
		
		previousBrokerName = broker.brokerName;
		
		setBrokerName(broker.brokerName);			
		setHost(broker.hostname);
		setPort(broker.port);
		setCleanSession(broker.cleanSession);
		// setProtocol works out enabled widgets from the certificate type still selected;
		// setCertificateType then changes the selection, which fires its listener and redoes the
		// enabling for the stored type.
		setProtocol(broker.protocol);
		setTlsVersion(broker.tlsVersion);
		setCertificateType(broker.certificateType);
		// These lookups need the lists loaded through updateCertFiles and updateKeyFiles
		// beforehand; otherwise nothing matches and the stored names are not selected.
		setImportedCaCertificate(broker.importedCaCertName);
		setImportedClientCertificate(broker.importedClientCertName);
		setImportedKeyFile(broker.importedPrivateKeyFileName);
		setPrivateKeyPassword(broker.importedPrivateKeyFilePassword);
		setUserName(broker.username);
		setPassword(broker.password);
		// The id type is set before the id because the type listener may clear the field or fill
		// it with the serial number; setClientId runs next, so the stored id is what remains.
		setClientIdType(broker.clientIdType);
		setClientId(broker.clientId);
		setReconnectPeriod(broker.reconnectPeriodMaxSeconds);
		setTimeout(broker.connectTimeoutMilliSeconds);
		setKeepAlive(broker.keepAliveSeconds);
		setWillTopic(broker.willTopic);
		setWillQoS(broker.willQoS);
		setWillRetain(broker.willRetain);
		setWillPayload(broker.willPayload);
		setStopTopic(broker.stopTopic);
		setStopQoS(broker.stopQoS);
		setStopRetain(broker.stopRetain);
		setStopPayload(broker.stopPayload);
	}
	
}
