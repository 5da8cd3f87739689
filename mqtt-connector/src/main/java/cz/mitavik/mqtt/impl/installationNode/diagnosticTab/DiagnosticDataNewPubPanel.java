/*
 * A Swing form that edits one diagnostic-data publication. The top area holds the broker, publish
 * period, topic prefix, QoS, retain and as-JSON controls, plus a data-structure selector with
 * select-all and deselect-all buttons; the scroll area in the middle holds twelve field-selection
 * sub-panels, of which the selector shows one at a time. populateData fills every control from a
 * DiagnosticDataVO and records the broker the entry was loaded with. Save runs validateInput, then
 * hands getPopulatedData and that recorded broker name to the contribution. updateBrokers must
 * fill the broker list first, because validation fails while the list is empty.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeView;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.DiagnosticDataVO;
import cz.mitavik.mqtt.impl.vo.enums.QoSEnum;
import cz.mitavik.mqtt.impl.vo.enums.UrClientDataStructsEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class DiagnosticDataNewPubPanel extends JPanel{

	/**
	 * Grid columns of the config area: column 0 holds broker and topic prefix, column 1 holds
	 * publish period and QoS, and column 2 holds the two check boxes; rows 0 and 2 carry labels,
	 * rows 1 and 3 the inputs.
	 */
	private static final int LABEL_COLUMN = 0;
	private static final int INPUT_COLUMN = 1;
	private static final int CHECKBOX_COLUMN = 2;
	private static final int INSETS_LEFT = 20;
	private static final int COLUMN_GAP = 5;
	private static final int TOPIC_PREFIX_WIDTH = 20;
	private static final int DATA_STRUCT_LABEL_WIDTH = 85;
	private static final int DATA_STRUCT_COMBO_WIDTH = 200;

	private static final long serialVersionUID = 0L;
	private final Style style;

	private MqttConnectorInstallationNodeContribution contribution;
	private MqttConnectorInstallationNodeView view;

	private JComboBox<String> brokerName;
	private JTextField pubPeriod;
	private JTextField topicPrefix;
	private JComboBox<QoSEnum> qos;
	private JCheckBox retain;
	private JCheckBox asJson;
	private JButton saveButton;
	private JButton cancelButton;

	private JComboBox<UrClientDataStructsEnum> dataStructsComboBox;

	private JButton selectAllButton;
	private JButton deselectAllButton;

	private AdditionalInfoPanel  additionalInfoPanel;
	private CalibrationDataPanel calibrationDataPanel;
	private CartesianInfoPanel   cartesianInfoPanel;
	private ForceModeDataPanel   forceModeDataPanel;
	private JointsDataPanel      jointsDataPanel;
	private MasterBoardDataPanel masterBoardDataPanel;
	private RobotModeDataPanel   robotModeDataPanel;
	private SingularityInfoPanel singularityInfoPanel;
	private ToolCommunicationInfoPanel toolCommunicationInfoPanel;
	private ToolDataPanel        toolDataPanel;
	private ToolModeInfoPanel    toolModeInfoPanel;
	private VersionMessagePanel  versionMessagePanel;

	/**
	 * Broker name the edited entry had when populateData ran, or empty before any load;
	 * validateInput uses it so that re-saving an entry under its own broker is not rejected as a
	 * duplicate.
	 */
	private String previousBrokerName;

	public DiagnosticDataNewPubPanel(Style style, MqttConnectorInstallationNodeView view, MqttConnectorInstallationNodeContribution contribution) {
		previousBrokerName = "";
		this.style = style;
		this.contribution = contribution;
		this.view = view;

		setLayout(new BorderLayout());

		// The header built here creates dataStructsComboBox and createDataStructPanel creates the
		// sub-panels; both must exist before the combo's listener can run, which happens at the
		// end of the constructor.
		add(createDiagnosticDataConfigPanel(), BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(createDataStructPanel());
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(scrollPane, BorderLayout.CENTER);
		add(createButtons(), BorderLayout.SOUTH);

		// JComboBox.setSelectedItem fires the combo's action listener, so setVisiblePanel runs and
		// hides every sub-panel except additional info; without this call all twelve sub-panels
		// would start visible together.
		dataStructsComboBox.setSelectedItem(UrClientDataStructsEnum.ADDITIONAL_INFO);
	}

	private JPanel createDiagnosticDataConfigPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel diagnosticConfigPanel = new JPanel(new GridBagLayout());
		// The same constraints object is reused for every cell, so insets, anchor and fill carry
		// over from one block to the next unless a block sets them again.
		GridBagConstraints c = style.getDefaultConstraints();

		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		{
			JLabel label = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("brokerName"));
			c.gridx = LABEL_COLUMN;
			c.gridy = 0;
			diagnosticConfigPanel.add(label, c);

			// Starts empty; updateBrokers supplies its items.
			brokerName = new JComboBox<>();
			c.gridx = LABEL_COLUMN;
			c.gridy = 1;
			diagnosticConfigPanel.add(brokerName, c);
		}
		{
			JLabel label = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientPubPeriod") + " [s]");
			c.gridx = INPUT_COLUMN;
			c.gridy = 0;
			c.insets.left = COLUMN_GAP;
			diagnosticConfigPanel.add(label, c);

			pubPeriod = new JTextField(30);
			
			// A mouse press hands the field to the view's keyboardDiagnosticPubPeriod.
			pubPeriod.addMouseListener(new MouseAdapter() {				
				@Override
				public void mousePressed(MouseEvent e) {
					view.keyboardDiagnosticPubPeriod(pubPeriod);
				}
			});
			
			c.gridx = INPUT_COLUMN;
			c.gridy = 1;
			c.insets.left = COLUMN_GAP;
			diagnosticConfigPanel.add(pubPeriod, c);
		}
		{
			JLabel label = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientTopicPrefix"));
			c.anchor = GridBagConstraints.WEST;
			c.insets.left = COLUMN_GAP;
			c.gridx = LABEL_COLUMN;
			c.gridy = 2;
			diagnosticConfigPanel.add(label, c);

			topicPrefix = new JTextField(TOPIC_PREFIX_WIDTH);
			
			topicPrefix.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					// Clears the red marking validateInput may have set before the field goes to
					// the view.
					topicPrefix.setBackground(getThisPanelColor());
					view.keyboardDiagnosticTopicPrefix(topicPrefix);
				}
			});
			
			c.gridx = LABEL_COLUMN;
			c.insets.left = COLUMN_GAP;
			c.gridy = 3;
			diagnosticConfigPanel.add(topicPrefix, c);
		}
		{
			JLabel label = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsQoS"));
			c.gridx = INPUT_COLUMN;
			c.gridy = 2;
			c.insets.left = COLUMN_GAP;
			diagnosticConfigPanel.add(label, c);

			qos = new JComboBox<>(QoSEnum.values());
			c.gridx = INPUT_COLUMN;
			c.gridy = 3;
			c.insets.left = COLUMN_GAP;
			diagnosticConfigPanel.add(qos, c);
		}
		{
			JLabel label = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsAsJson"));
			c.anchor = GridBagConstraints.CENTER;
			c.gridx = CHECKBOX_COLUMN;
			c.gridy = 0;
			diagnosticConfigPanel.add(label, c);

			asJson = new JCheckBox();
			c.anchor = GridBagConstraints.CENTER;
			// Check boxes get a wider left inset so they sit under their centered labels; the
			// labels in this column reset it to 0, and the header row below puts it back to
			// COLUMN_GAP.
			c.insets.left = INSETS_LEFT;
			c.gridx = CHECKBOX_COLUMN;
			c.gridy = 1;
			diagnosticConfigPanel.add(asJson, c);
		}
		{
			JLabel label = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsRetain"));
			c.anchor = GridBagConstraints.CENTER;
			c.insets.left = 0;
			c.gridx = CHECKBOX_COLUMN;
			c.gridy = 2;
			diagnosticConfigPanel.add(label, c);

			retain = new JCheckBox();
			c.anchor = GridBagConstraints.CENTER;
			c.insets.left = INSETS_LEFT;
			c.gridx = CHECKBOX_COLUMN;
			c.gridy = 3;
			diagnosticConfigPanel.add(retain, c);

		}

		c.anchor = GridBagConstraints.WEST;
		c.insets.left = COLUMN_GAP;
		c.gridx = LABEL_COLUMN;
		c.gridy = 4;
		// The header row spans the label and input columns, and the separator beneath spans all
		// three.
		c.gridwidth = 2;
		diagnosticConfigPanel.add(createHeaderPanel(), c);

		c.gridwidth = 3;
		c.gridx = LABEL_COLUMN;
		c.gridy = 5;
		c.fill  = GridBagConstraints.HORIZONTAL;
		diagnosticConfigPanel.add(new JSeparator(SwingConstants.HORIZONTAL), c);
		panel.add(diagnosticConfigPanel, BorderLayout.NORTH);
		return panel;
	}

	/**
	 * Lays out a fixed-width label, a fixed-width data-structure combo and the two select buttons
	 * in one row; the buttons act only on the sub-panel currently visible (see setSelectAll).
	 */
	private JPanel createHeaderPanel(){
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));

		JLabel label = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientDataStruct") + ":");
		label.setPreferredSize(new Dimension(DATA_STRUCT_LABEL_WIDTH, label.getPreferredSize().height));

		dataStructsComboBox = new JComboBox<> (UrClientDataStructsEnum.values());
		dataStructsComboBox.setPreferredSize(new Dimension(DATA_STRUCT_COMBO_WIDTH, dataStructsComboBox.getPreferredSize().height));
		dataStructsComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisiblePanel((UrClientDataStructsEnum) dataStructsComboBox.getSelectedItem());
			}
		});

		selectAllButton = new JButton();
		selectAllButton.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientSelectAll"));
		selectAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setSelectAll(true);
			}
		});
		deselectAllButton = new JButton();
		deselectAllButton.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientDeselectAll"));
		deselectAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setSelectAll(false);
			}
		});

		headerPanel.add(label);
		headerPanel.add(style.createHorizontalIndent(COLUMN_GAP));
		headerPanel.add(dataStructsComboBox);
		headerPanel.add(style.createHorizontalIndent(INSETS_LEFT));
		headerPanel.add(selectAllButton);
		headerPanel.add(style.createHorizontalIndent(INSETS_LEFT));
		headerPanel.add(deselectAllButton);
		headerPanel.add(style.createVerticalSpacing(INSETS_LEFT));
		// Placing the row at NORTH of a BorderLayout keeps it at its preferred height instead of
		// stretching.
		JPanel wrapperPanel = new JPanel(new BorderLayout());
		wrapperPanel.add(headerPanel, BorderLayout.NORTH);
		return wrapperPanel;
	}

	/**
	 * Every sub-panel is added with the same constraints at cell 0,0, so they share one cell;
	 * because GridBagLayout gives hidden components no space, only the visible one takes up room.
	 */
	private JComponent createDataStructPanel(){
		JPanel dataStructPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = style.getDefaultConstraints();
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;

		additionalInfoPanel = new AdditionalInfoPanel(style);
		calibrationDataPanel = new CalibrationDataPanel(style);
		cartesianInfoPanel = new CartesianInfoPanel(style);
		forceModeDataPanel = new ForceModeDataPanel(style);
		jointsDataPanel = new JointsDataPanel(style);
		masterBoardDataPanel = new MasterBoardDataPanel(style);
		robotModeDataPanel = new RobotModeDataPanel(style);
		singularityInfoPanel = new SingularityInfoPanel(style);
		toolCommunicationInfoPanel = new ToolCommunicationInfoPanel(style);
		toolDataPanel = new ToolDataPanel(style);
		toolModeInfoPanel = new ToolModeInfoPanel(style);
		versionMessagePanel = new VersionMessagePanel(style);

		dataStructPanel.add(additionalInfoPanel, constraints);
		dataStructPanel.add(calibrationDataPanel, constraints);
		dataStructPanel.add(cartesianInfoPanel, constraints);
		dataStructPanel.add(forceModeDataPanel, constraints);
		dataStructPanel.add(jointsDataPanel, constraints);
		dataStructPanel.add(masterBoardDataPanel, constraints);
		dataStructPanel.add(robotModeDataPanel, constraints);
		dataStructPanel.add(singularityInfoPanel, constraints);
		dataStructPanel.add(toolCommunicationInfoPanel, constraints);
		dataStructPanel.add(toolDataPanel, constraints);
		dataStructPanel.add(toolModeInfoPanel, constraints);
		dataStructPanel.add(versionMessagePanel, constraints);
		JPanel panel = new JPanel(new BorderLayout());
		// Wrapping at NORTH keeps the visible sub-panel at the top of the scroll pane rather than
		// centered in it.
		panel.add(dataStructPanel, BorderLayout.NORTH);
		return panel;
	}

	private JPanel createButtons() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		saveButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("save"));
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveData();
			}
		});

		cancelButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("cancel"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		buttonPanel.add(cancelButton);
		// The 10 by 50 rigid area gives the gap between Cancel and Save and sets the minimum
		// height of the button row.
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 50)));
		buttonPanel.add(saveButton);

		return buttonPanel;
	}

	private void cancel() {
		contribution.cancelDiagnosticEditBtnClicked();
	}

	/**
	 * Runs both checks every time so that each failing field is marked red (230, 95, 85) and each
	 * passing one returns to the panel background. The topic prefix must be non-empty. The broker
	 * fails when the list is empty, or when the contribution's diagDataExist reports data for the
	 * selected name and that name differs from previousBrokerName. For example, an entry loaded
	 * under "A" may stay on "A"; switching it to a broker that already has data fails, and so does
	 * a new entry (previous name empty) on such a broker.
	 */
	private boolean validateInput() {
		boolean isValid = true;
		if (topicPrefix.getText().length() == 0) {
			isValid = false;
			topicPrefix.setBackground(new Color(230, 95, 85));
		} else {
			topicPrefix.setBackground(this.getBackground());
		}
		// The item-count test comes first, so getSelectedItem().toString() is reached only when
		// the list has items.
		if (brokerName.getItemCount() == 0 || (contribution.diagDataExist(brokerName.getSelectedItem().toString())
				&& !(previousBrokerName.equals(brokerName.getSelectedItem().toString())))) {
			isValid = false;
			brokerName.setBackground(new Color(230, 95, 85));
		} else {
			brokerName.setBackground(this.getBackground());
		}
		return isValid;
	}

	/**
	 * Replaces the whole model; DefaultComboBoxModel built from an array selects its first name,
	 * or nothing when the list is empty, so any earlier selection is lost and setBrokerName or
	 * populateData should run after this.
	 */
	public void updateBrokers(ArrayList<BrokerDataVO> brokers) {
		String[] names = new String[brokers.size()];

		for(int i = 0; i < brokers.size(); i++) {
			names[i] = brokers.get(i).brokerName;
		}

		brokerName.setModel(new DefaultComboBoxModel<>(names));
	}

	private void saveData() {
		if(validateInput() == false) {
			return;
		}
		// Passes the broker the entry was loaded with next to the newly collected data, so the
		// contribution receives both the old and the new broker name.
		contribution.saveDiagnosticBtnClicked(getPopulatedData(), previousBrokerName);
	}

	public void setBrokerName(String name) {
		// On this non-editable combo, a name that is not in the list leaves the current selection
		// unchanged.
		brokerName.setSelectedItem(name);
	}

	public void setPubPeriod(double val) {
		// Double.toString always writes a decimal point, for example 1 becomes "1.0" and 0.5
		// becomes "0.5".
		pubPeriod.setText(Double.toString(val));
	}

	public void setTopicPrefix(String prefix) {
		topicPrefix.setText(prefix);
	}

	private void setQoS(QoSEnum qosValue) {
		qos.setSelectedItem(qosValue);
	}

	private void setAsJson(boolean selected) {
		asJson.setSelected(selected);
	}

	private void setRetain(boolean selected) {
		retain.setSelected(selected);
	}

	/**
	 * Called from inside the anonymous mouse listener, where "this" would be the listener rather
	 * than the panel.
	 */
	private Color getThisPanelColor()
	{
		return this.getBackground();
	}

	/**
	 * Tests the sub-panels in a fixed order and acts only on the first visible one; since
	 * setVisiblePanel leaves exactly one visible, that is the sub-panel the selector currently
	 * shows.
	 */
	private void setSelectAll(boolean val) {
		if(additionalInfoPanel.isVisible()) {
			additionalInfoPanel.selectAll(val);
		} else if(calibrationDataPanel.isVisible()) {
			calibrationDataPanel.selectAll(val);
		} else if(cartesianInfoPanel.isVisible()) {
			cartesianInfoPanel.selectAll(val);
		} else if(forceModeDataPanel.isVisible()) {
			forceModeDataPanel.selectAll(val);
		} else if(jointsDataPanel.isVisible()) {
			jointsDataPanel.selectAll(val);
		} else if(masterBoardDataPanel.isVisible()) {
			masterBoardDataPanel.selectAll(val);
		} else if(robotModeDataPanel.isVisible()) {
			robotModeDataPanel.selectAll(val);
		} else if(singularityInfoPanel.isVisible()) {
			singularityInfoPanel.selectAll(val);
		} else if(toolCommunicationInfoPanel.isVisible()) {
			toolCommunicationInfoPanel.selectAll(val);
		} else if(toolDataPanel.isVisible()) {
			toolDataPanel.selectAll(val);
		} else if(toolModeInfoPanel.isVisible()) {
			toolModeInfoPanel.selectAll(val);
		} else if(versionMessagePanel.isVisible()) {
			versionMessagePanel.selectAll(val);
		}
	}

	/**
	 * Records the loaded broker before anything else so that later validation can tell an
	 * unchanged broker from a duplicate. The broker list must already contain this name (see
	 * setBrokerName). The data-structure selector is left where it was, so the same sub-panel
	 * stays on screen.
	 */
	public void populateData(DiagnosticDataVO data) {
		previousBrokerName = data.pub_config.brokerName;

		setBrokerName(data.pub_config.brokerName);
		setPubPeriod(data.pub_config.publishPeriodSeconds);
		setTopicPrefix(data.pub_config.topicPrefix);
		setQoS(data.pub_config.qos);
		setRetain(data.pub_config.retain);
		setAsJson(data.pub_config.asJson);

		additionalInfoPanel.populateData(data.additional_info);
		calibrationDataPanel.populateData(data.calibration_data);
		cartesianInfoPanel.populateData(data.cartesian_info);
		forceModeDataPanel.populateData(data.force_mode_data);
		jointsDataPanel.populateData(data.joints_data);
		masterBoardDataPanel.populateData(data.masterboard_data);
		robotModeDataPanel.populateData(data.robot_mode_data);
		singularityInfoPanel.populateData(data.singularity_info);
		toolCommunicationInfoPanel.populateData(data.tool_communication_info);
		toolDataPanel.populateData(data.tool_data);
		toolModeInfoPanel.populateData(data.tool_mode_info);
		versionMessagePanel.populateData(data.version_message);
	}

	/**
	 * Builds a new value object from the current state of every control and sub-panel. The broker
	 * read assumes a selection exists, which saveData ensures by running validateInput first; the
	 * period text is parsed as a double.
	 */
	public DiagnosticDataVO getPopulatedData() {
		DiagnosticDataVO data = new DiagnosticDataVO();

		data.pub_config.brokerName = brokerName.getSelectedItem().toString();
		data.pub_config.publishPeriodSeconds = Double.parseDouble(pubPeriod.getText());
		data.pub_config.topicPrefix = topicPrefix.getText();
		data.pub_config.qos = (QoSEnum) qos.getSelectedItem();
		data.pub_config.retain = retain.isSelected();
		data.pub_config.asJson = asJson.isSelected();

		data.additional_info = additionalInfoPanel.getData();
		data.calibration_data = calibrationDataPanel.getData();
		data.cartesian_info = cartesianInfoPanel.getData();
		data.force_mode_data = forceModeDataPanel.getData();
		data.joints_data = jointsDataPanel.getData();
		data.masterboard_data = masterBoardDataPanel.getData();
		data.robot_mode_data = robotModeDataPanel.getData();
		data.singularity_info = singularityInfoPanel.getData();
		data.tool_communication_info = toolCommunicationInfoPanel.getData();
		data.tool_data = toolDataPanel.getData();
		data.tool_mode_info = toolModeInfoPanel.getData();
		data.version_message = versionMessagePanel.getData();
		return data;
	}

	/**
	 * Hides all twelve sub-panels first and then shows only the one matching the selection, which
	 * keeps the single-visible rule that setSelectAll relies on; an unmatched value leaves every
	 * sub-panel hidden.
	 */
	private void setVisiblePanel(UrClientDataStructsEnum selectedDataStruct) {
		 additionalInfoPanel.setVisible(false);
		 calibrationDataPanel.setVisible(false);
		 cartesianInfoPanel.setVisible(false);
		 forceModeDataPanel.setVisible(false);
		 jointsDataPanel.setVisible(false);
		 masterBoardDataPanel.setVisible(false);
		 robotModeDataPanel.setVisible(false);
		 singularityInfoPanel.setVisible(false);
		 toolCommunicationInfoPanel.setVisible(false);
		 toolDataPanel.setVisible(false);
		 toolModeInfoPanel.setVisible(false);
		 versionMessagePanel.setVisible(false);

		switch (selectedDataStruct) {
		case ADDITIONAL_INFO:
			additionalInfoPanel.setVisible(true);
			break;
		case CALIBRATION_DATA:
			calibrationDataPanel.setVisible(true);
			break;
		case CARTESIAN_INFO:
			cartesianInfoPanel.setVisible(true);
			break;
		case FORCE_MODE_DATA:
			forceModeDataPanel.setVisible(true);
			break;
		case JOINTS_DATA:
			jointsDataPanel.setVisible(true);
			break;
		case MASTERBOARD_DATA:
			masterBoardDataPanel.setVisible(true);
			break;
		case ROBOT_MODE_DATA:
			robotModeDataPanel.setVisible(true);
			break;
		case SINGULARITY_INFO:
			singularityInfoPanel.setVisible(true);
			break;
		case TOOL_DATA:
			toolDataPanel.setVisible(true);
			break;
		case TOOL_COMMUNICATION_INFO:
			toolCommunicationInfoPanel.setVisible(true);
			break;
		case TOOL_MODE_INFO:
			toolModeInfoPanel.setVisible(true);
			break;
		case VERSION_MESSAGE:
			versionMessagePanel.setVisible(true);
			break;
		default:
			break;
		}
		// Visibility changes alter the preferred size of the shared cell, so the layout and the
		// scroll pane must be recomputed and redrawn.
		revalidate();
		repaint();
	}
}
