/*
 * Builds the Swing installation screen for an MQTT connector: a red status label section above a
 * main section with five tabs (general, brokers, tags, diagnostic data and TLS settings). The
 * contribution drives the view, pushing broker, tag, diagnostic and file lists into the tab panels
 * and switching each of the brokers, tags and diagnostic tabs between its list and its add/edit
 * form. For each editable form field, a keyboard* method opens the platform on-screen keyboard
 * with a validator and a contribution callback, and a matching set* method writes an accepted
 * value into the open form. buildUI must run before any other public method, because every panel
 * field is created there and is null until then.
 */
package cz.mitavik.mqtt.impl.installationNode;

import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeView;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

import cz.mitavik.mqtt.impl.installationNode.diagnosticTab.DiagnosticDataNewPubPanel;
import cz.mitavik.mqtt.impl.installationNode.diagnosticTab.DiagnosticDataPubTabPanel;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.validator.BrokerNameValidator;
import cz.mitavik.mqtt.impl.validator.DoubleValidator;
import cz.mitavik.mqtt.impl.validator.IntegerValidator;
import cz.mitavik.mqtt.impl.validator.StringLengthValidator;
import cz.mitavik.mqtt.impl.validator.TagNameValidator;
import cz.mitavik.mqtt.impl.validator.TagTopicValidator;
import cz.mitavik.mqtt.impl.validator.ValueValidator;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.DiagnosticDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;
import cz.mitavik.mqtt.impl.vo.enums.LogLevelEnum;
import cz.mitavik.mqtt.impl.vo.enums.TypeEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class MqttConnectorInstallationNodeView implements SwingInstallationNodeView<MqttConnectorInstallationNodeContribution>
{
	// General data
	private final Style style;
	/**
	 * Assigned in buildUI and passed to every tab panel and form, so it must be set before the
	 * tabs are created.
	 */
	private MqttConnectorInstallationNodeContribution contribution;
	
	/**
	 * Shared by both status messages; updateGuiStructure rewrites its text on each call.
	 */
	private JLabel labelInvalid;
	/**
	 * Exactly one of these two sections is made visible by each updateGuiStructure call.
	 */
	private Component sectionInvalid;
	private Component sectionMain;

	private JPanel brokersTabPanel;
	private JPanel tagsTabPanel;
	private JPanel diagnosticTabPanel;

	/**
	 * Add/edit forms; each shares its tab with the matching list container, and the show* methods
	 * keep only one of the pair visible.
	 */
	private BrokerNewPanel newBrokerPanel;
	private TagNewPanel newTagPanel;
	private DiagnosticDataNewPubPanel newDiagnosticDataPanel;

	private GeneralTabPanel generalTabPanel;
	private BrokersTabPanel brokersPanel;
	private TagsTabPanel tagsPanel;
	private DiagnosticDataPubTabPanel diagnosticDataPanel;
	private TlsSettingsTab settingsTabPanel;

	/**
	 * The list side of each tab, hidden while the matching form is shown; for brokers this is the
	 * scroll pane wrapping the list, not the list panel itself.
	 */
	private JComponent brokersContainer;
	private JComponent tagsContainer;
	private JComponent diagnosticTagsContainer;
	
	private JTabbedPane tabbedPane;

	
	/**
	 * The style is kept and handed to every panel built in buildUI.
	 */
	public MqttConnectorInstallationNodeView(Style style)
	{
		this.style = style;
	}

	@Override
	public void buildUI(JPanel panel, MqttConnectorInstallationNodeContribution contribution)
	{
		// Stored first because createMainSection builds all the tab panels, and each of them
		// receives the contribution.
		this.contribution = contribution;
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		sectionInvalid = createInvalidSection();
		// Both sections are added and left visible until updateGuiStructure picks one of them.
		panel.add(sectionInvalid);
		sectionMain = createMainSection();
		panel.add(sectionMain);
	}

	/**
	 * General view rebuild
	 */
	public void updateGuiStructure(boolean licValid, boolean daemonRun)
	{
		// The daemon check comes first, so with the daemon stopped and the licence invalid, only
		// the daemon message appears.
		if(!daemonRun)
		{
			labelInvalid.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("DaemonNotRunning"));
			sectionInvalid.setVisible(true);
			sectionMain.setVisible(false);
		}
		else if(!licValid)
		{
			labelInvalid.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("InvalidLicense"));
			sectionInvalid.setVisible(true);
			sectionMain.setVisible(false);
		}
		else
		{
			// Clearing the text keeps an old error from showing if the section is made visible
			// again without new text.
			labelInvalid.setText("");
			sectionInvalid.setVisible(false);
			sectionMain.setVisible(true);
		}
	}

	/**
	 * 	Invalid program section
	 * @return the panel from this section
	 */
	private Component createInvalidSection()
	{
		JPanel section = new JPanel(new BorderLayout());
		// Placeholder text that stays until updateGuiStructure sets a real message.
		labelInvalid = new JLabel("undefined");
		labelInvalid.setFont(new Font("Deja Vu Sans", Font.PLAIN, 20));
		labelInvalid.setForeground(Color.RED);
		section.add(labelInvalid, BorderLayout.NORTH);
		return section;
	}

	/**
	 * Main panel creation
	 * @return the panel with main controls
	 */
	private Component createMainSection()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		tabbedPane = new JTabbedPane();
		// Tab order fixes the indices that setSelectedTab uses: 0 general, 1 brokers, 2 tags, 3
		// diagnostic data, 4 TLS; titles come from the language pack by key.
		tabbedPane.addTab(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("generalTabName"), null, createGeneralTab(), "");
		// The tab factories run in this order, so the brokers, tags and diagnostic panels all
		// exist once this method returns, which updateBrokerListPanel depends on.
		tabbedPane.addTab(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("brokersTabName"), null, createBrokersTab(), "");
		tabbedPane.addTab(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsTabName"), null, createTagsTab(), "");
		tabbedPane.addTab(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("diagnosticDataTabName"), null, createDiagnosticDataTab(), "");
		tabbedPane.addTab(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tlsTabName"), null, createSettingsTab(), "");
		tabbedPane.setAlignmentX(Component.CENTER_ALIGNMENT);
		panel.add(tabbedPane);
		return panel;
	}

	public void enableComponents(boolean xmlRpcAlive)
	{
		// Hides only the tab strip; the status section set by updateGuiStructure is unaffected.
		tabbedPane.setVisible(xmlRpcAlive);
	}

	/**
	 * Switches between tabs
	 * @param selectedTabIndex is the index of the selected tab
	 */
	public void setSelectedTab(int selectedTabIndex)
	{
		// Indices follow the order of the addTab calls in createMainSection; JTabbedPane throws
		// IndexOutOfBoundsException for values outside 0 to 4, other than -1.
		tabbedPane.setSelectedIndex(selectedTabIndex);
	}

	/**
	 * The method sets brokers data to the panels.
	 * @param brokers is the array list of the brokers data objects.
	 */
	public void setBrokers(ArrayList<BrokerDataVO> brokers)
	{
		// The broker list is emptied before it is refilled; only the broker list and the tags tab
		// are updated, while updateBrokerListPanel also reaches the diagnostic tab and both add
		// forms.
		brokersPanel.removeAllBrokers();
		brokersPanel.updateBrokerListPanel(brokers);
		tagsPanel.updateBrokers(brokers);
	}

	/**
	 * The method updates metadata of brokers in broker tab
	 * @param brokers is the array list of the brokers data objects.
	 */
	public void updateBrokersMetadata(ArrayList<BrokerDataVO> brokers)
	{
		// Refreshes per-broker details without removing or rebuilding the list entries.
		brokersPanel.updateBrokersMetadata(brokers);
	}

	/**
	 * The method updates actual subscribe tags values
	 * @param tags is the array list of tags
	 */
	public void updateTagSubscribeValues(ArrayList<TagDataVO> tags)
	{
		tagsPanel.updateTagsMessages(tags);
	}

	/**
	 * The method updates tags in the tags tab
	 * @param tags is the array list of tags
	 */
	public void setTags(ArrayList<TagDataVO> tags)
	{
		tagsPanel.updateTagListPanel(tags);
	}
	/**
	 * The method updates diagnostic data in the diagnostic data tab
	 * @param diagData is the array list of diagnostic tags
	 */
	public void setDiagnosticData(ArrayList<DiagnosticDataVO> diagData)
	{
		diagnosticDataPanel.updateDiagnosticDataListPanel(diagData);
	}
	
	private JPanel createGeneralTab()
	{
		generalTabPanel = new GeneralTabPanel(contribution, style);
		return generalTabPanel;
	}
	
	private JPanel createBrokersTab()
	{
		// List and form are stacked vertically in one panel; the show methods swap their
		// visibility so only one takes the space at a time.
		brokersTabPanel = new JPanel();
		brokersTabPanel.setLayout(new BoxLayout(brokersTabPanel, BoxLayout.Y_AXIS));
		
		brokersContainer = createBrokersPanel();
		// The form receives this view, so it can use the view's public methods.
		newBrokerPanel = new BrokerNewPanel(this.style, this, null, contribution);
		
		brokersTabPanel.add(brokersContainer);
		brokersTabPanel.add(newBrokerPanel);
		
		// The tab opens on the list, with the form hidden.
		showBrokersPanel();
		
		return brokersTabPanel;
	}
	
	private JComponent createBrokersPanel()
	{
		brokersPanel = new BrokersTabPanel(this.style, contribution);
		JScrollPane spane = new JScrollPane(brokersPanel);
		// The list must fit the tab width; only vertical scrolling is possible, shown as needed by
		// default.
		spane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		return spane;
	}
	
	public void updateBrokerListPanel(ArrayList<BrokerDataVO> brokers)
	{
		// Pushes one broker list to every place that shows brokers: the broker list, the tag and
		// diagnostic filters, and both add forms, so their choices stay consistent.
		brokersPanel.updateBrokerListPanel(brokers);
		tagsPanel.updateBrokers(brokers);
		diagnosticDataPanel.updateBrokers(brokers);
		newTagPanel.updateBrokers(brokers);
		newDiagnosticDataPanel.updateBrokers(brokers);
	}
	
	/**
	 * Method to create and open add form for new broker
	 */
	public void showAddNewBroker(BrokerDataVO broker)
	{
		// The form is filled before it becomes visible, so it never shows stale values from an
		// earlier edit.
		newBrokerPanel.populateData(broker);
		brokersContainer.setVisible(false);
		newBrokerPanel.setVisible(true);		
	}
	
	/**
	 * Method to hide the add new broker form and show the list
	 */
	public void showBrokersPanel()
	{
		brokersContainer.setVisible(true);
		newBrokerPanel.setVisible(false);
	}

	private JPanel createTagsTab()
	{
		tagsTabPanel = new JPanel();
		tagsTabPanel.setLayout(new BoxLayout(tagsTabPanel, BoxLayout.Y_AXIS));
		
		tagsContainer = createTagsTabPanel();
		newTagPanel = new TagNewPanel(this.style, this, contribution);
		
		tagsTabPanel.add(tagsContainer);
		tagsTabPanel.add(newTagPanel);
		
		showTagsPanel();
		
		return tagsTabPanel;
	}
	
	private JComponent createTagsTabPanel()
	{
		tagsPanel = new TagsTabPanel(style, contribution);
		// Unlike the broker list, the tag list is added to the tab without a scroll pane.
		return tagsPanel;
	}
	
	/**
	 * Method to create and open add form for new tag
	 */
	public void showAddNewTag(TagDataVO tag)
	{
		// Same swap as showAddNewBroker, on the tags tab.
		newTagPanel.populateData(tag);
		tagsContainer.setVisible(false);
		newTagPanel.setVisible(true);
	}
	
	public void updateTagListPanel(ArrayList<TagDataVO> tags)
	{
		tagsPanel.updateTagListPanel(tags);
	}

	/**
	 * Method to hide the add new tag form and show the list
	 */
	public void showTagsPanel()
	{
		tagsContainer.setVisible(true);
		newTagPanel.setVisible(false);
	}

	private JPanel createDiagnosticDataTab()
	{
		diagnosticTabPanel = new JPanel();
		diagnosticTabPanel.setLayout(new BoxLayout(diagnosticTabPanel, BoxLayout.Y_AXIS));
		
		diagnosticTagsContainer = createDiagnosticDataTabPanel();
		// Built after createDiagnosticDataTabPanel, like the other tabs, so the list comes first
		// in the vertical layout.
		newDiagnosticDataPanel = new DiagnosticDataNewPubPanel(this.style, this, contribution);
		
		diagnosticTabPanel.add(diagnosticTagsContainer);
		diagnosticTabPanel.add(newDiagnosticDataPanel);
		
		showDiagnosticPanel();
		
		return diagnosticTabPanel;
	}
	
	private JComponent createDiagnosticDataTabPanel()
	{
		diagnosticDataPanel = new DiagnosticDataPubTabPanel(style, contribution);
		return diagnosticDataPanel;
	}
	
	/**
	 * Method to create and open add form for new diagnostic data
	 */
	public void showAddNewDiagnosticData(DiagnosticDataVO diagData)
	{
		// Same swap as showAddNewBroker, on the diagnostic data tab.
		newDiagnosticDataPanel.populateData(diagData);
		diagnosticTagsContainer.setVisible(false);
		newDiagnosticDataPanel.setVisible(true);
	}
	
	public void updateDiagnosticTagsListPanel(ArrayList<DiagnosticDataVO> diagData)
	{
		diagnosticDataPanel.updateDiagnosticDataListPanel(diagData);
	}

	/**
	 * Method to hide the add new diagnostic data form and show the list
	 */
	public void showDiagnosticPanel()
	{
		diagnosticTagsContainer.setVisible(true);
		newDiagnosticDataPanel.setVisible(false);
	}

	private JPanel createSettingsTab()
	{
		settingsTabPanel = new TlsSettingsTab(contribution, style);
		return settingsTabPanel;
	}

	public void setSelectedFilterTagsAllBrokers()
	{
		// Resets the tags tab broker filter to the all-brokers choice.
		tagsPanel.setSelectedFilterAllBrokers();
	}

	public void setSelectedFilterDiagAllBrokers()
	{
		// Same reset for the diagnostic data tab.
		diagnosticDataPanel.setSelectedFilterAllBrokers();
	}

	public void updateCertFiles(ArrayList<File> appCertFiles)
	{
		// Only the bare file names are passed on, with no directory; an empty list gives empty
		// arrays to both the TLS tab and the broker form.
		String[] certNamesList = new String[appCertFiles.size()];
		for (int i = 0; i < appCertFiles.size(); i++)
		{
			certNamesList[i] = appCertFiles.get(i).getName();
		}
		settingsTabPanel.updateCertFiles(certNamesList);
		newBrokerPanel.updateCertFiles(certNamesList);
	}

	public void updateKeyCsrFiles(ArrayList<File> appKeyCsrFiles)
	{
		String[] keyCsrNamesList = new String[appKeyCsrFiles.size()];
		// The TLS tab receives every name, while the broker form receives only names ending in
		// ".key", and the match is case-sensitive. For example, a.key, a.csr and B.KEY all go to
		// the TLS tab, but only a.key goes to the form.
		ArrayList<String> keyNamesList = new ArrayList<>();
		for (int i = 0; i < appKeyCsrFiles.size(); i++)
		{
			keyCsrNamesList[i] = appKeyCsrFiles.get(i).getName();
		}
		settingsTabPanel.updateKeyCsrFiles(keyCsrNamesList);
		for (int i = 0; i < appKeyCsrFiles.size(); i++)
		{
			if (appKeyCsrFiles.get(i).getName().endsWith(".key")) {
				keyNamesList.add(appKeyCsrFiles.get(i).getName());
			}
		}
		newBrokerPanel.updateKeyFiles(keyNamesList.toArray(new String[keyNamesList.size()]));
	}
	
	public void keyboardBrokerName(JTextField text, String previousName)
	{
		// Pattern shared by all keyboard* methods: get a fresh keyboard input, attach a validator,
		// seed it with the field's current text, and show it anchored to the field. The accepted
		// value goes to the contribution callback, not directly into the field.
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		// Receives the name being edited and the contribution as well as the two numeric bounds.
		InputValidator<String> v = new BrokerNameValidator(3, 20, previousName, contribution);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackForBrokerName());
	}

	public void setBrokerName(String name)
	{
		// The set* methods only forward a value into the open form; they do not touch the
		// contribution.
		newBrokerPanel.setBrokerName(name);
	}
	
	public void keyboardHost(JTextField text)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		InputValidator<String> v = new StringLengthValidator(3);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackForHost());
	}

	public void setHost(String host)
	{
		newBrokerPanel.setHost(host);
	}	

	public void keyboardPort(JTextField text)
	{
		KeyboardNumberInput<Integer> keyboardInput = contribution.getInputForIntegerField();
		InputValidator<Integer> v = new IntegerValidator(0);
		keyboardInput.setErrorValidator(v);
		// Integer.parseInt throws NumberFormatException when the field text is empty or not an
		// integer, so the field must already hold a number before the keyboard opens; the same
		// holds for the other integer fields.
		keyboardInput.setInitialValue(Integer.parseInt(text.getText()));
		keyboardInput.show(text, contribution.getCallbackForPort());
	}

	public void setPort(int port)
	{
		newBrokerPanel.setPort(port);
	}	

	public void keyboardUsername(JTextField text)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		InputValidator<String> v = new StringLengthValidator(0);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackForUsername());
	}

	public void setUsername(String n)
	{
		newBrokerPanel.setUserName(n);
	}	

	public void keyboardPassword(JTextField text)
	{
		// The password keyboard is seeded from the field's current text, like the other text
		// fields.
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		InputValidator<String> v = new StringLengthValidator(0);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackForPassword());
	}

	public void keyboardPrivateKeyPassword(JTextField text)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		InputValidator<String> v = new StringLengthValidator(0);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackForPrivateKeyFilePassword());
	}

	public void setPassword(String p)
	{
		newBrokerPanel.setPassword(p);
	}

	public void setPrivateKeyFilePassword(String p)
	{
		newBrokerPanel.setPrivateKeyPassword(p);
	}

	public void keyboardClientId(JTextField text)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		// Client id is the only broker text field here whose validator gets both a lower and an
		// upper bound.
		InputValidator<String> v = new StringLengthValidator(1, 30);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackForClientId());
	}

	public void setClientId(String n)
	{
		newBrokerPanel.setClientId(n);
	}	

	public void keyboardWillTopic(JTextField text)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		InputValidator<String> v = new StringLengthValidator(0);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackForWillTopic());		
	}
	
	public void setWillTopic(String s)
	{
		newBrokerPanel.setWillTopic(s);
	}
	
	public void keyboardWillPayload(JTextField text)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		InputValidator<String> v = new StringLengthValidator(0);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackForWillPayload());		
	}
	
	public void setWillPayload(String s)
	{
		newBrokerPanel.setWillPayload(s);
	}
	
	public void keyboardStopTopic(JTextField text)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		InputValidator<String> v = new StringLengthValidator(0);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackForStopTopic());		
	}
	
	public void setStopTopic(String s)
	{
		newBrokerPanel.setStopTopic(s);
	}
	
	public void keyboardStopPayload(JTextField text)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		InputValidator<String> v = new StringLengthValidator(0);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackForStopPayload());		
	}
	
	public void setStopPayload(String s)
	{
		newBrokerPanel.setStopPayload(s);
	}
	
	public void keyboardReconnectPeriod(JTextField text)
	{
		KeyboardNumberInput<Integer> keyboardInput = contribution.getInputForIntegerField();
		InputValidator<Integer> v = new IntegerValidator(0);
		keyboardInput.setErrorValidator(v);
		// Same parse rule as keyboardPort; the reconnect period, timeout and keep-alive fields
		// each get an IntegerValidator built with 0.
		keyboardInput.setInitialValue(Integer.parseInt(text.getText()));
		keyboardInput.show(text, contribution.getCallbackForReconnectPeriod());
	}
	
	public void setReconnectPeriod(int i)
	{
		newBrokerPanel.setReconnectPeriod(i);
	}
	
	public void keyboardTimeout(JTextField text)
	{
		KeyboardNumberInput<Integer> keyboardInput = contribution.getInputForIntegerField();
		InputValidator<Integer> v = new IntegerValidator(0);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(Integer.parseInt(text.getText()));
		keyboardInput.show(text, contribution.getCallbackForTimeout());
	}
	
	public void setTimeout(int i)
	{
		newBrokerPanel.setTimeout(i);
	}
	
	public void keyboardKeepAlive(JTextField text)
	{
		KeyboardNumberInput<Integer> keyboardInput = contribution.getInputForIntegerField();
		InputValidator<Integer> v = new IntegerValidator(0);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(Integer.parseInt(text.getText()));
		keyboardInput.show(text, contribution.getCallbackForKeepAlive());
	}
	
	public void setKeepAlive(int i)
	{
		newBrokerPanel.setKeepAlive(i);
	}
	
	public void keyboardTagName(JTextField text)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		// Also receives the contribution, along with bounds 1 and 20.
		InputValidator<String> v = new TagNameValidator(1, 20, contribution);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackTagName());
	}
	
	public void setTagName(String s)
	{
		// Forwards to the tag form's own setName.
		newTagPanel.setName(s);
	}
	
	public void keyboardTagTopic(JTextField text)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		// With Integer.MAX_VALUE the topic length has no practical upper bound here,
		// only the lower bound of 0.
		InputValidator<String> v = new TagTopicValidator(0, Integer.MAX_VALUE);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackTagTopic());
	}
	
	public void keyboardDiagnosticTopicPrefix(JTextField text)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		// Uses the same validator settings as the tag topic field, applied to the diagnostic topic
		// prefix.
		InputValidator<String> v = new TagTopicValidator(0, Integer.MAX_VALUE);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackDiagDataTopicPrefix());
	}
	
	public void setDiagDataPubPeriod(double period)
	{
		// Writes an accepted publish period into the diagnostic form.
		newDiagnosticDataPanel.setPubPeriod(period);
	}
	
	public void keyboardDiagnosticPubPeriod(JTextField text)
	{
		KeyboardNumberInput<Double> keyboardInput = contribution.getInputForDoubleField();
		// Built with bounds 0.5 and 14400.0.
		InputValidator<Double> v = new DoubleValidator(0.5, 14400.0);
		keyboardInput.setErrorValidator(v);
		// Double.parseDouble accepts text such as "2" or "2.5" but throws NumberFormatException on
		// empty or non-numeric text, so the field must hold a number first.
		keyboardInput.setInitialValue(Double.parseDouble(text.getText()));
		keyboardInput.show(text, contribution.getCallbackForDiagDataPubPeriod());
	}
	
	public void setTagTopic(String s)
	{
		newTagPanel.setTopic(s);
	}
	
	public void setDiagTopicPrefixValue(String s)
	{
		newDiagnosticDataPanel.setTopicPrefix(s);
	}
	
	public void keyboardTagDefaultValue(JTextField text, TypeEnum type)
	{
		KeyboardTextInput keyboardInput = contribution.getInputForTextField();
		// Built on each call from the type argument, so it checks against the type at the moment
		// the keyboard opens.
		InputValidator<String> v = new ValueValidator(type);
		keyboardInput.setErrorValidator(v);
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, contribution.getCallbackTagDefaultValue());
	}
	
	public void setTagDefaultValue(String s)
	{
		newTagPanel.setDefaultValue(s);
	}
	
	public void setLogLevel(LogLevelEnum logLevel)
	{
		// Forwards the level to the general tab.
		generalTabPanel.setLogLevel(logLevel);
	}

	/**
	 * pop-up windows with error messages
	 */
	public void showConnectionErrPopUpWindow(String brokerName, String errResponseCode)
	{
		// A null parent centres the modal dialog on screen, not on this panel, and the call blocks
		// until the dialog is dismissed. The English text is built inline, not read from the
		// language pack. For example, broker "b1" with code "5" gives a message naming b1 and
		// ending in "MqttConnect response code: 5".
		JOptionPane.showMessageDialog(null,"The broker "+
				                      brokerName +
				                      " connection failed. " +
				                      "Please check your broker params.\n" +
									  "MqttConnect response code: "+
				                      errResponseCode,
									  "Error",
									  JOptionPane.ERROR_MESSAGE);
	}
	
}
