package cz.mitavik.mqtt.impl.programNodeGet;

import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.variable.Variable;

import cz.mitavik.mqtt.impl.VariableSelectorPanel;
import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.installationNode.TagDefinitionPanel;
import cz.mitavik.mqtt.impl.listeners.TagDefListener;
import cz.mitavik.mqtt.impl.listeners.VariableSelectorListener;
import cz.mitavik.mqtt.impl.listeners.WaitForValueListener;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.GetProgramDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * <b>Get</b> Program Node View
 */
public class MqttConnectorGetProgramNodeView implements SwingProgramNodeView<MqttConnectorGetProgramNodeContribution>, TagDefListener, VariableSelectorListener, WaitForValueListener {

	/** Contribution provider */
	private ContributionProvider<MqttConnectorGetProgramNodeContribution> provider;
	
	/** Styles */
	private final Style style;
	
	/** Invalid license label */
	private JLabel labelInvalid;
	
	/** Invalid license section and main section panels */
	private JPanel sectionInvalid, sectionMain;
	
	/** This wrapper panel is used to hide ui's main section (replaced with invalid license panel) */
	private JPanel wrapperMainSectionPanel;
	
	/** Tag definition part of the UI */
	private TagDefinitionPanel tagDefinition;
	
	/** Variable selector part of the UI */
	private VariableSelectorPanel variableSelector;
	
	/** Wait for value part of the UI */
	private WaitForValuePanel waitForValuePanel;
	
	/** Radio button to assign the value to variable (default option) */
	private JRadioButton assignToVar;
	
	/** Radio button to skip assigning to variable and wait for specific value */
	private JRadioButton waitForValue;
	
	/** Radio button group */
	private ButtonGroup radioGroup;

	/** Grid bag constraints */
	private GridBagConstraints c;

	/**
	 * Constructor
	 * @param style - styles
	 */
	public MqttConnectorGetProgramNodeView(Style style) {
		this.style = style;
		
		// This one constraints object is shared by every create method, and each method mutates
		// it. Values left by one method carry into the next unless that method resets them, as
		// insets.left is reset below.
		c = style.getDefaultConstraints();
	}
	
	/**
	 * Build the UI
	 */
	public void buildUI(JPanel panel, ContributionProvider<MqttConnectorGetProgramNodeContribution> provider) {
		this.provider = provider;
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// The main section is added before the invalid-license section, so it sits above it. Both
		// stay visible until updateGuiStructure runs.
		wrapperMainSectionPanel = makeGetProgramPanel();
		panel.add(wrapperMainSectionPanel);
		sectionInvalid = createInvalidSection();
		panel.add(sectionInvalid);
	}
	
	/**
	 * Create Get Program part of the UI
	 * @return panel
	 */
	private JPanel makeGetProgramPanel() {
		wrapperMainSectionPanel = new JPanel(new BorderLayout());
		sectionMain = new JPanel (new GridBagLayout());
		
		// Order matters: createWaitForValue puts assignToVar into the radio group, so
		// createVariableSelector must run first.
		createTagDefinition();
		createVariableSelector();
		createWaitForValue();
		
		wrapperMainSectionPanel.add(sectionMain, BorderLayout.NORTH);
		
		return wrapperMainSectionPanel;
	}

	/**
	 * Toggle validation of the License
	 * @param licValid = true, show the main section and hide the invalid license section; else show the invalid license message and hide the main section
	 */
	public void updateGuiStructure(boolean licValid) {
		// labelInvalid only exists after buildUI, so this must not be called before the UI is
		// built.
		if (!licValid) {
			labelInvalid.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("InvalidLicense"));
			sectionInvalid.setVisible(true);
			wrapperMainSectionPanel.setVisible(false);
		} else { 
			labelInvalid.setText("");
			sectionInvalid.setVisible(false);
			wrapperMainSectionPanel.setVisible(true);
		}
	}

	/**
	 * Create the section of the UI for invalid license
	 * @return JPanel with the license
	 */
	private JPanel createInvalidSection() {
		JPanel section = new JPanel(new BorderLayout());
		labelInvalid = new JLabel("undefined");
		labelInvalid.setFont(new Font("Deja Vu Sans", Font.PLAIN, 20));
		labelInvalid.setForeground(Color.RED);
		section.add(labelInvalid , BorderLayout.NORTH);
		return section;
	}
	
	/**
	 * Create the Tag definition part of the UI
	 */
	private void createTagDefinition() {
		// Spans columns 0-2 and rows 0-1, so the radio rows below start at gridy 2.
		tagDefinition = new TagDefinitionPanel(style, this, true);
	
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		c.gridheight = 2;
		sectionMain.add(tagDefinition, c);
	}
	
	/**
	 * Create the variable selector
	 */
	private void createVariableSelector() {
		assignToVar = new JRadioButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("getProgramNodeVariableAssign"));
		// Selected before the listener is attached, so no event fires while variableSelector and
		// waitForValuePanel do not yet exist.
		assignToVar.setSelected(true);
		assignToVar.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Both buttons share a group, so any switch changes assignToVar's state and fires
				// this listener once. It stores the mode, saves the variable and updates the
				// enabled states.
				provider.get().setSelectedAssignToVariableRadioBtn(assignToVar.isSelected());
				variableSelector.saveSelectedVariable();
				setRadioAction();
			}
		});
		
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Reset to the default inset, because the shared constraints may still hold another
		// method's indent.
		c.insets.left = style.getDefaultConstraints().insets.left;
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		sectionMain.add(assignToVar, c);

		variableSelector = new VariableSelectorPanel(style, this, true);
		
		// Indented 20 past the default so the selector sits under its radio button.
		c.insets.left = style.getDefaultConstraints().insets.left + 20;
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.gridheight = 1;
		sectionMain.add(variableSelector, c);
		variableSelector.setLabelEnabled(false);		
	}
	
	/**
	 * Create wait for value part of the UI
	 */
	private void createWaitForValue() {
		waitForValue = new JRadioButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("getProgramNodeWaitForValue"));

		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = style.getDefaultConstraints().insets.left;
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		sectionMain.add(waitForValue, c);
		
		waitForValuePanel = new WaitForValuePanel(style, this);

		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = style.getDefaultConstraints().insets.left + 20;
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 1;
		// Occupies rows 5-9 of the grid.
		c.gridheight = 5;
		sectionMain.add(waitForValuePanel, c);
		
		// Adding both buttons to the group makes them mutually exclusive. Unselecting one by user
		// action always selects the other.
		radioGroup = new ButtonGroup();
		radioGroup.add(assignToVar);
		radioGroup.add(waitForValue);
	}
	
	/* GETTERS AND SETTERS ------------------------------------------------------------------- */
	
	public void setBrokers(ArrayList<BrokerDataVO> brokers) {
		tagDefinition.setBrokers(brokers);
	}

	public void setTags(ArrayList<TagDataVO> tags) {
		tagDefinition.setTags(tags);
	}

	public void setBroker(String brokerName) {
		tagDefinition.setSelectedBroker(brokerName);
	}
	
	public void setType(String typeName) {
		tagDefinition.setType(typeName);
	}

	public void setVariables(Collection<Variable> variables) {
		variableSelector.setVariables(variables);
		waitForValuePanel.setVariables(variables);
	}

	public void setSelectedVariable(Variable variable) {
		variableSelector.setSelectedVariable(variable);
	}
	
	public void setSelectedWaitForValueVariable(Variable variable) {
		waitForValuePanel.setSelectedVariable(variable);
	}

	public void populateData(GetProgramDataVO data) {
		tagDefinition.populateTagData(data.tagData);
		// Selected first: assignToVar's listener saves the variable shown in the selector.
		setSelectedVariable(data.selectedVariable);
		// Both buttons are set explicitly. If assignToVar's state changes, its listener fires and
		// writes the mode back to the contribution.
		assignToVar.setSelected(data.assignToVariable);
		waitForValue.setSelected(!data.assignToVariable);
		// Runs before waitForValuePanel.setData, which narrows the enabled inputs inside the panel
		// only when wait-for-value mode is chosen.
		setRadioAction();
		waitForValuePanel.setData(data);
	}
	
	/**
	 * Handle action of radio button
	 */
	private void setRadioAction() {
		// Exactly one of the two sub-panels is enabled at a time.
		variableSelector.setActive(assignToVar.isSelected());
		waitForValuePanel.setActive(!assignToVar.isSelected());
	}
	
	/* LISTENERS ------------------------------------------------------------------------------ */

	@Override
	public void getValueUI(JTextField text) {
		// The contribution is fetched through provider.get() on every call, here and in the
		// listener methods below, rather than cached.
		KeyboardTextInput keyboardInput = provider.get().getInputForTextField();
		
		// Preset keyboard with value
		keyboardInput.setInitialValue(text.getText());
		// The callback comes from the contribution, so the entered value is stored there and not
		// only shown in the field.
		keyboardInput.show(text, provider.get().getCallbackValueInput());
	}

	@Override
	public void selectWaitForVariable(Variable v) {
		provider.get().selectWaitForVariable(v);
	}

	@Override
	public void saveWaitForValueOperator(String operator) {
		provider.get().saveWaitForValueOperator(operator);
	}

	@Override
	public void saveWaitForValueBoolValue(boolean constant) {
		provider.get().saveWaitForValueBoolValue(constant);
	}

	@Override
	public void createNewVariable() {
		provider.get().createNewVariable();
	}

	@Override
	public void selectVariable(Variable v) {
		provider.get().selectVariable(v);
	}

	@Override
	public void brokerChanged(String brokerName) {
		provider.get().brokerChanged(brokerName);
	}

	@Override
	public void tagChanged(String tagName) {
		provider.get().tagChanged(tagName);
	}
	
	public void populateTagData(TagDataVO tagData) {
		tagDefinition.populateTagData(tagData);
	}

	@Override
	public void setSelectedWaitForValueConstantRadioBtn(boolean value) {
		provider.get().setSelectedWaitForValueConstantRadioBtn(value);
	}
}
