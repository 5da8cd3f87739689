/*
 * Lays out the set program node form on one GridBagLayout: the tag definition on top, then four
 * radio choices for the value's source (a variable, a typed value, the actual TCP pose, or a
 * stored pose), each with its input control, then a timeout input and a publish-on-stop checkbox.
 * Each user action is reported to the view, which forwards it to the contribution. Values come
 * back through populateData and the single-value setters, which are guarded by blockEvent.
 * setRadioAction keeps the input controls enabled to match whichever radio is selected.
 */
package cz.mitavik.mqtt.impl.programNodeSet;

import com.ur.urcap.api.domain.variable.Variable;

import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.VariableSelectorPanel;
import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.installationNode.TagDefinitionPanel;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.SetProgramDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SetVariablePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private TagDefinitionPanel tagDefinition;
	private VariableSelectorPanel variableSelector;

	private JRadioButton assignFromVar;
	private JRadioButton assignFromValue;
	private JRadioButton assignFromPose;
	private JRadioButton assignActualTcpPose;
	private ButtonGroup radioGroup;

	private JPanel timeoutPanel;
	private JCheckBox timeoutCheckbox;
	private JTextField timeoutValue;

	private JCheckBox publishOnStop;

	private JTextField valueText;
	private JButton poseValueButton;
	private JLabel poseValueLabel;

	private final MqttConnectorSetProgramNodeView view;
	private final Style style;
	/**
	 * A single constraints object is changed and reused for every add. GridBagLayout copies the
	 * constraints when a component is added. Any field a create method does not set carries over
	 * from the previous add, so the create methods depend on their call order.
	 */
	private GridBagConstraints c;
	/**
	 * While true, the public single-value setters ignore their input. It is a plain flag, not a
	 * counter: setRadioAction clears it on return even when its caller had set it.
	 */
	private boolean blockEvent = false;

	public SetVariablePanel(final Style style, MqttConnectorSetProgramNodeView view) {
		super();

		this.style = style;
		this.view = view;

		c = style.getDefaultConstraints();

		this.setLayout(new GridBagLayout());

		// Order matters here: createValuePanel sizes its text field from variableSelector, and
		// each method inherits constraint fields from the one before. Grid rows: 0-1 tag
		// definition, 2-3 variable, 4-5 value, 6-7 poses, 8 timeout and publish-on-stop.
		createTagDefinition();
		createVariableSelector();
		createValuePanel();
		createPosePanel();
		createTimeoutInput();
		createPublishOnStop();

		// Grouped only after all four radios exist, so at most one of them can be selected at a
		// time.
		radioGroup = new ButtonGroup();
		radioGroup.add(assignFromVar);
		radioGroup.add(assignFromValue);
		radioGroup.add(assignFromPose);
		radioGroup.add(assignActualTcpPose);
	}

	private void createTagDefinition() {
		// Spans three columns and two rows at the top of the form.
		tagDefinition = new TagDefinitionPanel(style, this.view, false);

		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		c.gridheight = 2;
		this.add(tagDefinition, c);
	}

	private void createVariableSelector() {
		// radio btn Assign value from Variable
		assignFromVar = new JRadioButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource()
				.getStringByKey("setProgramNodeVariable"));
		// itemStateChanged runs both on selection and on deselection, and the event state is not
		// checked. Switching radios therefore calls the view for the button losing selection as
		// well as for the one gaining it. setRadioAction reads the live selections, so the enabled
		// states end up the same.
		assignFromVar.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				view.setSelectedAssignFromVarRadioBtn();
				setRadioAction();
			}
		});
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = style.getDefaultConstraints().insets.left;
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.add(assignFromVar, c);

		// Variable selector
		variableSelector = new VariableSelectorPanel(style, view, false);

		// Indents the selector 20 beyond the default left inset so it sits under its radio.
		c.insets.left = style.getDefaultConstraints().insets.left + 20;
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.add(variableSelector, c);
		variableSelector.setLabelEnabled(false);
	}

	private void createValuePanel() {
		// radio btn Assign value from user defined value
		assignFromValue = new JRadioButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource()
				.getStringByKey("setProgramNodeValue"));
		assignFromValue.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				view.setSelectedAssignFromValueRadioBtn();
				setRadioAction();
			}
		});
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets.left = style.getDefaultConstraints().insets.left;
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.add(assignFromValue, c);

		// user define value in text field
		valueText = new JTextField();
		// Reads variableSelector, so createVariableSelector must have run before this.
		valueText.setSize(variableSelector.getComboDimension());
		// The keyboard opens on press while the field is enabled. The text is then set through
		// setValueTextField from the contribution, not by typing into the field.
		valueText.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				if (valueText.isEnabled()) view.getValueUI(valueText);

			}
		});

		// gridwidth and gridheight are not set here and stay 1 from the radio above.
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets.left = style.getDefaultConstraints().insets.left + 20;
		c.gridx = 0;
		c.gridy = 5;
		this.add(valueText, c);
	}

	private void createPosePanel() {
		// radio btn Assign actual TCP Pose

		assignActualTcpPose = new JRadioButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource()
				.getStringByKey("setProgramNodeActualTcpPose"));
		assignActualTcpPose.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				view.setSelectedAssignFromActualTcpPoseRadioBtn();
				setRadioAction();
			}
		});
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets.left = style.getDefaultConstraints().insets.left;
		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.add(assignActualTcpPose, c);

		// radio btn user Pose
		assignFromPose = new JRadioButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource()
				.getStringByKey("setProgramNodePose"));
		assignFromPose.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				view.setSelectedAssignFromPoseRadioBtn();
				setRadioAction();
			}
		});
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets.left = style.getDefaultConstraints().insets.left;
		// Shares row 6 with the actual-TCP-pose radio, in the second column.
		c.gridx = 1;
		c.gridy = 6;
		c.gridwidth = 1;
		c.gridheight = 1;
		this.add(assignFromPose, c);

		// Placeholder pose, shown until populateData or setPoseValue replaces it.
		poseValueLabel = new JLabel("p[0.0,0.0,0.0,0.0,0.0,0.0]");
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets.left = style.getDefaultConstraints().insets.left + 20;
		c.gridx = 0;
		c.gridy = 7;
		this.add(poseValueLabel, c);

		poseValueButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack()
				.getTextResource().getStringByKey("setProgramNodeSetWaypoint"));
		// Only asks the view for the pose UI. The label is updated separately, through
		// setPoseValue or populateData.
		poseValueButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				view.getPoseUI();
			}
		});
		c.insets.left = style.getDefaultConstraints().insets.left;
		c.gridx = 1;
		c.gridy = 7;
		this.add(poseValueButton, c);
	}

	private void createTimeoutInput() {
		// The checkbox, field and unit label sit in a nested GridBagLayout panel built with the
		// same constraints object. insets.left carries over from the end of createPosePanel.
		timeoutPanel = new JPanel();
		timeoutPanel.setLayout(new GridBagLayout());

		timeoutCheckbox = new JCheckBox(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource()
				.getStringByKey("setProgramNodeWithTimeout"));
		timeoutCheckbox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				view.setTimeoutChecked(timeoutCheckbox.isSelected());
			}
		});
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		timeoutPanel.add(timeoutCheckbox, c);

		timeoutValue = new JTextField();
		// Opens the number keyboard on every press, whatever the checkbox state.
		timeoutValue.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				view.getTimeoutUI(timeoutValue);

			}
		});
		c.gridx = 0;
		c.gridy = 1;
		timeoutPanel.add(timeoutValue, c);

		final JLabel unitLabel = new JLabel("[ms]");
		c.gridx = 1;
		c.gridy = 1;
		timeoutPanel.add(unitLabel, c);

		// Puts the nested panel on the outer panel in row 8, first column, next to
		// publish-on-stop.
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 8;
		c.gridwidth = 1;
		this.add(timeoutPanel, c);

	}

	private void createPublishOnStop() {
		publishOnStop = new JCheckBox();
		publishOnStop.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource()
				.getStringByKey("tagsPublishOnStop"));
		publishOnStop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				view.publishOnStopChecked(publishOnStop.isSelected());
			}
		});

		// Spans two columns from column 1 in row 8. It is anchored to the bottom of its cell and
		// not stretched.
		c.anchor = GridBagConstraints.SOUTH;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 8;
		c.gridwidth = 2;
		this.add(publishOnStop, c);
	}

	public void setBrokers(final ArrayList<BrokerDataVO> brokers) {
		Common.PrintDebug("SetVariablePanel/setBrokersn()");
		tagDefinition.setBrokers(brokers);

	}

	public void setTags(final ArrayList<TagDataVO> tags) {
		Common.PrintDebug("SetVariablePanel/setTags()");
		tagDefinition.setTags(tags);

	}

	public void setVariables(final Collection<Variable> variables) {
		Common.PrintDebug("SetVariablePanel/setVariables()");
		variableSelector.setVariables(variables);

	}

	/**
	 * Wraps the broker selection in blockEvent, so setter calls made during it are dropped.
	 */
	public void setBroker(final String brokerName) {
		Common.PrintDebug("SetVariablePanel/setBroker()");
		blockEvent = true;
		tagDefinition.setSelectedBroker(brokerName);
		blockEvent = false;
	}

	/**
	 * Loads a stored node state into every control. blockEvent is set first so setter calls made
	 * during loading are ignored. Selecting a radio below fires its listener, and that listener's
	 * setRadioAction clears the flag before this method ends.
	 */
	public void populateData(final SetProgramDataVO data) {
		Common.PrintDebug("SetVariablePanel/populateData " + "assignFromVar=" + assignFromVar.isSelected());
		blockEvent = true;
		tagDefinition.populateTagData(data.tagData);
		// user define value

		// ma z data hodnotu
		valueText.setText(data.valueText);
		// ma z data hodnotu
		poseValueLabel.setText(data.pose);
		Common.PrintInfo("selected var = " + data.selectedVariable);
		variableSelector.setSelectedVariable(data.selectedVariable);
		timeoutCheckbox.setSelected(data.timeoutIsSelected);
		timeoutValue.setText(Integer.toString(data.timeoutValue));

		publishOnStop.setSelected(data.publishOnStop);
		// Only one radio is set, in the order of precedence variable, value, actual TCP pose,
		// pose. If all four flags are false, assignFromPose.setSelected(false) runs and any
		// earlier selection remains.
		if (data.assignFromVariable) {
			assignFromVar.setSelected(data.assignFromVariable);
		} else if (data.assignFromValue) {
			assignFromValue.setSelected(data.assignFromValue);
		} else if (data.assignFromActualTcpPose) {
			assignActualTcpPose.setSelected(data.assignFromActualTcpPose);
		} else {
			assignFromPose.setSelected(data.assignFromPose);
		}

		// Called directly because no item event fires when the chosen radio was already selected,
		// and the enabled states must still be refreshed.
		setRadioAction();
		blockEvent = false;
	}

	/**
	 * Enables each input only for its own radio. With assignFromPose selected, the pose label and
	 * button are enabled and the selector and value field are disabled. Actual TCP pose enables
	 * none of them.
	 */
	private void setRadioAction() {
		Common.PrintDebug("SetVariablePanel/setRadioAction()");
		Common.PrintDebug("SetVariablePanel/setRadioAction()/assignFromVar = " + assignFromVar.isSelected());
		Common.PrintDebug("SetVariablePanel/setRadioAction()/assignFromValue = " + assignFromValue.isSelected());
		Common.PrintDebug("SetVariablePanel/setRadioAction()/assignFromPose = " + assignFromPose.isSelected());
		Common.PrintDebug("SetVariablePanel/setRadioAction()/assignFromActualTcpPose = "
				+ assignActualTcpPose.isSelected());

		blockEvent = true;

		variableSelector.setActive(assignFromVar.isSelected());
		valueText.setEnabled(assignFromValue.isSelected());
		poseValueButton.setEnabled(assignFromPose.isSelected());
		poseValueLabel.setEnabled(assignFromPose.isSelected());
		blockEvent = false;
	}

	/**
	 * This setter and the four after it drop their value while blockEvent is true. For example,
	 * setTimeOutValue(3000) arriving while setBroker runs leaves the field unchanged.
	 */
	public void setValueTextField(final String text) {
		if (blockEvent == false) {
			valueText.setText(text);
		}
	}

	public void populateTagData(final TagDataVO tagData) {
		if (blockEvent == false) {
			tagDefinition.populateTagData(tagData);
		}
	}

	public void setTimeOutValue(final int timeout) {
		if (blockEvent == false) {
			timeoutValue.setText(Integer.toString(timeout));
		}
	}

	public void setPoseValue(final String pose) {
		if (blockEvent == false) {
			poseValueLabel.setText(pose);
		}
	}

	public void setSelectedVariable(final Variable var) {
		if (blockEvent == false) {
			variableSelector.setSelectedVariable(var);
		}
	}
}
