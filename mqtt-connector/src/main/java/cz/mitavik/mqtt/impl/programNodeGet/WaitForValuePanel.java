package cz.mitavik.mqtt.impl.programNodeGet;

import com.ur.urcap.api.domain.variable.Variable;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.listeners.WaitForValueListener;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.GetProgramDataVO;
import cz.mitavik.mqtt.impl.vo.enums.TypeEnum;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A UI part to modify Wait for the value functionality
 */
public class WaitForValuePanel extends JPanel {

	/** Serial version UID */
	private static final long serialVersionUID = 1L;

	/** UI elements */
	private JComboBox<String> operatorCombo, variableCombo, boolValueCombo;
	private JTextField textValue;
	private JRadioButton constantRB, variableRB;
	private ButtonGroup radioGroup;
	
	/** Listener */
	private WaitForValueListener listener;
	
	/** Collection of Variables in the URP */
	private Collection<Variable> variables;
	
	/** GridBagLayout constraints */
	private GridBagConstraints c;

	/**
	 * Constructor 
	 * @param style
	 */
	public WaitForValuePanel(Style style, WaitForValueListener listener) {
		this.listener = listener;
		setLayout(new GridBagLayout());
		// The constraints are shared by all create methods; any value a method does not set is
		// inherited from the previous one.
		c = style.getDefaultConstraints();		
		// Order matters: createVariable builds the radio group and needs constantRB to exist
		// already. constantRB's listener refers to variableCombo and boolValueCombo, which exist
		// only after the last call.
		createOperator();
		createConstant();
		createValues();
		createVariable();
		createVariableCombo();
	}
	
	/**
	 * Create operator comboBox
	 */
	private void createOperator() {
		operatorCombo = new JComboBox<String>();
		
		operatorCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				listener.saveWaitForValueOperator(operatorCombo.getSelectedItem().toString());
			}
		});
		
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		add(operatorCombo, c);
	}
	
	/**
	 * Create radio button Wait for constant value
	 */
	private void createConstant() {
		constantRB = new JRadioButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("getProgramNodeConstant"));
		// Selected before the listener is attached, so no event fires during construction.
		constantRB.setSelected(true);
		constantRB.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Fires on both select and deselect. It re-sends the current variable and bool
				// choice so the contribution holds values for the newly chosen mode.
				listener.setSelectedWaitForValueConstantRadioBtn(constantRB.isSelected());
				selectVariable((String)variableCombo.getSelectedItem());
				// The bool value is only saved while the boolean combo is shown, which setData
				// does for BOOLEAN tags.
				if (boolValueCombo.isVisible()) {
					listener.saveWaitForValueBoolValue(boolValueCombo.getSelectedIndex() == 1);
				}
				setRadioAction();
			}
		});
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 1;
		add(constantRB, c);
	}
	
	/**
	 * Create text field and boolean combo box for the value
	 */
	private void createValues() {
		textValue = new JTextField();
		textValue.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Opens the on-screen keyboard on a mouse press in the field while it is enabled.
				if (textValue.isEnabled()) listener.getValueUI(textValue);
			}
		});
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 2;
		add(textValue, c);
		
		boolValueCombo = new JComboBox<String>();
		boolValueCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				listener.saveWaitForValueBoolValue(boolValueCombo.getSelectedIndex() == 1);
			}
		});
		// Index order matters: index 1 is read as true everywhere else in this class.
		String[] boolValues = {"False", "True"};
		boolValueCombo.setModel(new DefaultComboBoxModel<String>(boolValues));
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		// Shares cell (0,2) with textValue; setData shows only one of them at a time.
		c.gridy = 2;
		add(boolValueCombo, c);
	}
	
	/**
	 * Create RadioBtn for selected specific variable
	 */
	private void createVariable() {
		variableRB = new JRadioButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("getProgramNodeVariable"));
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		add(variableRB, c);
		
		radioGroup = new ButtonGroup();
		radioGroup.add(constantRB);
		radioGroup.add(variableRB);
	}
	
	/**
	 * Create variable selector comboBox
	 */
	private void createVariableCombo() {
		variableCombo = new JComboBox<String>();
		variableCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectVariable((String)variableCombo.getSelectedItem());
			}
		});
		// A single placeholder row until setVariables replaces the model.
		String[] names = { "" };
		variableCombo.setModel(new DefaultComboBoxModel<String>(names));
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		add(variableCombo, c);
	}

	/**
	 * Populate data
	 * @param data GetProgramDataVO
	 */
	public void setData(GetProgramDataVO data) {
		// Non-numeric and missing tag types get only the two equality operators. INT and FLOAT add
		// the four ordering operators.
		String[] operators = {"\u225f","\u2260"}; // Only equality operators
		
		if (null != data.tagData && (data.tagData.type.equals(TypeEnum.INT) || data.tagData.type.equals(TypeEnum.FLOAT))) {
			operators = new String[]{"\u225f","\u2260", "\u2264","\u2265","<",">"};
		}
		operatorCombo.setModel(new DefaultComboBoxModel<String>(operators));
		
		// If the stored operator is not in the new list, the non-editable combo keeps its current
		// selection, which is then stored in its place.
		operatorCombo.setSelectedItem(data.operator);
		if (!data.operator.equals(operatorCombo.getSelectedItem())) {
			listener.saveWaitForValueOperator((String) operatorCombo.getSelectedItem());
		}
		
		if (null != data.tagData && data.tagData.type.equals(TypeEnum.BOOLEAN)) {
			boolValueCombo.setVisible(true);
			textValue.setVisible(false);
			if (data.value.equals("")) { // No value stored yet, save the current selection
				listener.saveWaitForValueBoolValue(boolValueCombo.getSelectedIndex() == 1);
			}
			// The stored value is "true" or "false" (Boolean.toString): "true" selects row 1, True.
			boolValueCombo.setSelectedIndex(Boolean.parseBoolean(data.value) ? 1 : 0);
		} else {
			boolValueCombo.setVisible(false);
			textValue.setVisible(true);
			textValue.setText(data.value);
		}
		// Selected before the radio state is set: the radio listener saves the combo's selection.
		setSelectedVariable(data.waitForValueVariable);
		constantRB.setSelected(data.waitForTheValueConstant);
		// Told explicitly, because setSelected fires the item listener only when the state
		// actually changes.
		listener.setSelectedWaitForValueConstantRadioBtn(data.waitForTheValueConstant);
		variableRB.setSelected(!data.waitForTheValueConstant);
		// Only in wait-for-value mode; otherwise the parent's setActive(false) keeps every input
		// disabled.
		if (!data.assignToVariable) {
			setRadioAction();
		}
	}

	/**
	 * Set active state of the elements
	 * @param active
	 */
	public void setActive(boolean active) {
		operatorCombo.setEnabled(active);
		variableCombo.setEnabled(active);
		constantRB.setEnabled(active);
		variableRB.setEnabled(active);
		textValue.setEnabled(active);
		boolValueCombo.setEnabled(active);
		// Enabling everything would also enable the inputs of the unselected constant/variable
		// mode, so the split is applied again.
		if (active) {
			setRadioAction();
		}
	}

	/**
	 * Populate variable combo box
	 * @param variables to set
	 */
	public void setVariables(Collection<Variable> variables) {
		// setVariables must run before setSelectedVariable or selectVariable, since the collection
		// is unset until then.
		this.variables = variables;
		// The names follow the collection's iteration order. Matching is later done by display
		// name, so duplicate names resolve to the first variable.
		String[] names = new String[variables.size()];
		int idx = 0;

		for (Variable v : variables) {
			names[idx++] = v.getDisplayName();
		}

		variableCombo.setModel(new DefaultComboBoxModel<String>(names));
	}

	/**
	 * Select a variable from the combo box
	 * @param variable to select
	 */
	public void setSelectedVariable(Variable variable) {
		for (Variable v : variables) {
			if (v.equals(variable)) {
				variableCombo.setSelectedItem(v.getDisplayName());
				break;
			}
		}
	}

	/**
	 * Select variable from combo box using display name
	 * @param displayName of the variable
	 */
	private void selectVariable(String displayName) {
		for (Variable v : variables) {
			// The first variable with a matching display name wins; no match sends nothing to the
			// listener.
			if (v.getDisplayName().equals(displayName)) {
				listener.selectWaitForVariable(v);
				break;
			}
		}
	}

	/**
	 * Set enabling combo box if constant radio is selected
	 */
	private void setRadioAction() {
		// In constant mode the value inputs are enabled; in variable mode only the variable combo
		// is.
		boolValueCombo.setEnabled(constantRB.isSelected());
		textValue.setEnabled(constantRB.isSelected());
		variableCombo.setEnabled(!constantRB.isSelected());
	}
}
