package cz.mitavik.mqtt.impl;

import com.ur.urcap.api.domain.variable.Variable;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.listeners.VariableSelectorListener;
import cz.mitavik.mqtt.impl.style.Style;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with a caption, a combobox of the program's variables and an
 * optional button which creates a new variable.
 */
public class VariableSelectorPanel extends JPanel {
	/**
	 * Default serial version uid
	 */
	private static final long serialVersionUID = 1L;

	/** Listener told about the selected variable and the new variable request */
	private final VariableSelectorListener listener;

	/** Variables shown in the combobox, by index */
	private final ArrayList<Variable> variables = new ArrayList<Variable>();

	private final JLabel label;
	private final JComboBox<String> variableCombo;
	private final JButton newVariableButton;

	/** Reports the combobox selection, a user pick or setSelectedVariable, to the listener */
	private final ActionListener comboListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			int index = variableCombo.getSelectedIndex();
			if (index >= 0 && index < variables.size()) {
				listener.selectVariable(variables.get(index));
			}
		}
	};

	/**
	 * Constructor. Creates and positions all the components into this panel.
	 *
	 * @param style                    Styler of this plugin GUI
	 * @param listener                 Listener for the selection and the new variable button
	 * @param newVariableButtonVisible Shows the "new variable" button
	 */
	public VariableSelectorPanel(Style style, VariableSelectorListener listener, boolean newVariableButtonVisible) {
		this.listener = listener;
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = style.getDefaultConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;

		label = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("getProgramNodeVariable"));
		c.gridx = 0;
		c.gridy = 0;
		this.add(label, c);

		variableCombo = new JComboBox<String>();
		variableCombo.setPreferredSize(style.getInputfieldSize());
		// Fires on a user pick and on setSelectedItem; removeAllItems/addItem are done with the
		// listener detached in setVariables, so filling the list reports nothing.
		variableCombo.addActionListener(comboListener);
		c.gridx = 0;
		c.gridy = 1;
		this.add(variableCombo, c);

		newVariableButton = new JButton("New");
		newVariableButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				VariableSelectorPanel.this.listener.createNewVariable();
			}
		});
		newVariableButton.setVisible(newVariableButtonVisible);
		c.gridx = 1;
		c.gridy = 1;
		this.add(newVariableButton, c);
	}

	public void setLabelEnabled(boolean enabled) {
		label.setVisible(enabled);
	}

	/**
	 * Replaces the combobox contents without telling the listener.
	 */
	public void setVariables(Collection<Variable> vars) {
		variableCombo.removeActionListener(comboListener);
		variableCombo.removeAllItems();
		variables.clear();
		for (Variable v : vars) {
			variables.add(v);
			variableCombo.addItem(v.getDisplayName());
		}
		variableCombo.addActionListener(comboListener);
	}

	/**
	 * Selects the given variable; the combobox event reports it to the listener.
	 * A null or unknown variable is ignored.
	 */
	public void setSelectedVariable(Variable var) {
		int index = variables.indexOf(var);
		if (var != null && index >= 0) {
			variableCombo.setSelectedIndex(index);
		}
	}

	public void setActive(boolean active) {
		variableCombo.setEnabled(active);
		newVariableButton.setEnabled(active);
		label.setEnabled(active);
	}

	/**
	 * Reports the variable currently shown to the listener.
	 */
	public void saveSelectedVariable() {
		int index = variableCombo.getSelectedIndex();
		if (index >= 0 && index < variables.size()) {
			listener.selectVariable(variables.get(index));
		}
	}

	public Dimension getComboDimension() {
		return variableCombo.getPreferredSize();
	}
}
