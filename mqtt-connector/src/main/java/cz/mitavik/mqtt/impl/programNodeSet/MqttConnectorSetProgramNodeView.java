/*
 * Builds and drives the Swing view of an MQTT set program node: buildUI stacks a red
 * license-warning section above a SetVariablePanel, and updateGuiStructure shows one or the other.
 * Data moves both ways through this class. The contribution pushes brokers, tags, variables and
 * saved node data in through the setters, which forward them to the panel. User actions in the
 * panel come back here, and this class passes them to the contribution, fetched from the provider
 * on every call. buildUI must run before any other method, because it stores the provider and
 * creates the label and panel that the other methods use.
 */
package cz.mitavik.mqtt.impl.programNodeSet;

import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.variable.Variable;

import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.listeners.TagDefListener;
import cz.mitavik.mqtt.impl.listeners.VariableSelectorListener;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.validator.TimeoutValueValidator;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.SetProgramDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Serves as the tag-definition and variable-selector listener, so the panel and its child panels
 * report broker, tag and variable choices to this object.
 */
public class MqttConnectorSetProgramNodeView implements
		SwingProgramNodeView<MqttConnectorSetProgramNodeContribution>, TagDefListener, VariableSelectorListener {
	private final Style style;
	/**
	 * Set in buildUI. Each callback asks it for the contribution again rather than keeping a
	 * reference.
	 */
	private ContributionProvider<MqttConnectorSetProgramNodeContribution> provider;
	private JLabel labelInvalid;
	private SetVariablePanel setProgramPanel;
	private JPanel sectionInvalid;
	private JPanel sectionMainPanel;

	public MqttConnectorSetProgramNodeView(final Style style) {
		super();
		this.style = style;
	}

	/**
	 * Lays the two sections out top to bottom with BoxLayout, with the invalid-license section
	 * first, so a shown warning appears above the form.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public void buildUI(final JPanel panel, final ContributionProvider<MqttConnectorSetProgramNodeContribution> provider) {
		this.provider = provider;
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		sectionInvalid = createInvalidSection();
		panel.add(sectionInvalid);

		sectionMainPanel = makeSetProgramPanel();
		panel.add(sectionMainPanel);
	}

	/**
	 * With licValid false, the localized InvalidLicense text is shown and the form is hidden; with
	 * true, the label is emptied and the form is shown. Only the SetVariablePanel is toggled,
	 * while the sectionMainPanel that holds it stays visible in both cases.
	 */
	public void updateGuiStructure(final boolean licValid) {
		if (licValid == false) {
			labelInvalid.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource()
					.getStringByKey("InvalidLicense"));
			sectionInvalid.setVisible(true);
			setProgramPanel.setVisible(false);
		} else {
			labelInvalid.setText("");
			sectionInvalid.setVisible(false);
			setProgramPanel.setVisible(true);
		}

	}

	private JPanel createInvalidSection() {
		final JPanel section = new JPanel(new BorderLayout());

		// The placeholder text is replaced by updateGuiStructure before this section is made
		// visible.
		labelInvalid = new JLabel("undefined");
		labelInvalid.setFont(new Font("Deja Vu Sans", Font.PLAIN, 20));
		labelInvalid.setForeground(Color.RED);
		section.add(labelInvalid, BorderLayout.NORTH);

		return section;
	}



	/**
	 * Also assigns the sectionMainPanel field itself. Passing this lets the panel call back into
	 * the view.
	 */
	private JPanel makeSetProgramPanel() {
		sectionMainPanel = new JPanel(new BorderLayout());
		setProgramPanel = new SetVariablePanel(style, this);
		sectionMainPanel.add(setProgramPanel, BorderLayout.NORTH);
		return sectionMainPanel;
	}

	/**
	 * This setter and the three after it forward to the panel and then revalidate and repaint it,
	 * so changed combo contents and labels are laid out again at once.
	 */
	public void setBrokers(final ArrayList<BrokerDataVO> brokers) {
		setProgramPanel.setBrokers(brokers);
		setProgramPanel.revalidate();
		setProgramPanel.repaint();
	}

	public void setTags(final ArrayList<TagDataVO> tags) {
		setProgramPanel.setTags(tags);
		setProgramPanel.revalidate();
		setProgramPanel.repaint();
	}

	public void setVariables(final Collection<Variable> variables) {
		setProgramPanel.setVariables(variables);
		setProgramPanel.revalidate();
		setProgramPanel.repaint();
	}

	public void setProgramData(final SetProgramDataVO data) {
		setProgramPanel.populateData(data);
		setProgramPanel.revalidate();
		setProgramPanel.repaint();
	}

	/**
	 * save program data to node contribution
	 */
	public void saveData(final SetProgramDataVO data) {
		provider.get().saveData(data);
	}

	/**
	 * open 'Create variable dialog'
	 */
	@Override
	public void createNewVariable() {
		provider.get().createNewVariable();
	}

	/**
	 * Save variable selection to node contribution
	 */
	public void saveVariableSelection(final Variable variable) {
		provider.get().setSelectedVariable(variable);
	}

	/**
	 * Unlike setProgramData, this does not revalidate or repaint afterwards.
	 */
	public void populateData(final SetProgramDataVO data) {
		setProgramPanel.populateData(data);
	}

	public void getPoseUI() {
		provider.get().getPoseUI();
	}

	/**
	 * Opens the text keyboard preloaded with the field's current text. The entered value goes to
	 * the contribution's value callback, not straight into the field.
	 */
	public void getValueUI(final JTextField text) {
		final KeyboardTextInput keyboardInput = provider.get().getInputForTextField();
		keyboardInput.setInitialValue(text.getText());
		keyboardInput.show(text, provider.get().getCallbackValueInput());
	}

	/**
	 * Opens the integer keyboard with a validator limiting input to 0..20000 ms. The initial value
	 * is always 5000, not the field's text, so opening the keyboard on a field showing 1200 starts
	 * it at 5000.
	 */
	public void getTimeoutUI(final JTextField text) {
		final KeyboardNumberInput<Integer> keyboardInput = provider.get().getInputForValueTextField();
		final InputValidator<Integer> validator = new TimeoutValueValidator(
				0, 20000);
		keyboardInput.setErrorValidator(validator);
		keyboardInput.setInitialValue(5000);
		keyboardInput.show(text, provider.get().getCallbackTimeoutInput());
	}

	/**
	 * This callback and the ones below only forward to the contribution; no view state changes
	 * here.
	 */
	@Override
	public void selectVariable(final Variable variable) {
		provider.get().selectVariable(variable);
	}

	@Override
	public void brokerChanged(final String brokerName) {
		provider.get().brokerChanged(brokerName);
	}

	@Override
	public void tagChanged(final String tagName) {
		provider.get().tagChanged(tagName);
	}

	/**
	 * This and the next three are called from the panel's radio item listeners.
	 */
	public void setSelectedAssignFromVarRadioBtn() {
		Common.PrintDebug("MqttConnectorSetProgramNodeView/setSelectedAssignFromVarRadioBtn()");
		provider.get().setSelectedAssignFromVarRadioBtn();
	}

	public void setSelectedAssignFromValueRadioBtn() {
		Common.PrintDebug("MqttConnectorSetProgramNodeView/setSelectedAssignFromValueRadioBtn()");
		provider.get().setSelectedAssignFromValueRadioBtn();
	}

	public void setSelectedAssignFromActualTcpPoseRadioBtn() {
		Common.PrintDebug("MqttConnectorSetProgramNodeView/setSelectedAssignFromActualTcpPoseRadioBtn()");
		provider.get().setSelectedAssignFromActualTcpPoseRadioBtn();
	}

	public void setSelectedAssignFromPoseRadioBtn() {
		Common.PrintDebug("MqttConnectorSetProgramNodeView/setSelectedAssignFromPoseRadioBtn()");
		provider.get().setSelectedAssignFromPoseRadioBtn();
	}

	public void setTimeoutChecked(final boolean val) {
		Common.PrintDebug("MqttConnectorSetProgramNodeView/setTimeoutChecked(" + val + ")");
		provider.get().setTimeoutChecked(val);
	}

	public void publishOnStopChecked(final boolean val) {
		provider.get().publishOnStopChecked(val);
	}

	/**
	 * From here to the end the setters push single values into the panel. The panel drops them
	 * while its blockEvent flag is set.
	 */
	public void setValueTextField(final String text) {
		setProgramPanel.setValueTextField(text);
	}

	public void populateTagData(final TagDataVO tagData) {
		setProgramPanel.populateTagData(tagData);
	}

	public void setTimeOutValue(final int timeout) {
		setProgramPanel.setTimeOutValue(timeout);
	}

	public void setPoseValue(final String pose) {
		setProgramPanel.setPoseValue(pose);
	}

	public void setSelectedVariable(final Variable var) {
		setProgramPanel.setSelectedVariable(var);
	}
}
