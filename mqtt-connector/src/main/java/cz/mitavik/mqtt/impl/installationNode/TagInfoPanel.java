package cz.mitavik.mqtt.impl.installationNode;

import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.TagDataVO;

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

/**
 * Panel which informs user about name, type and other tag
 * information and also allows to edit and delete these tags.
 *
 *
 */
public class TagInfoPanel extends JPanel
{
	/**
	 * Default serial version uid
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Styler of this plugin GUI
	 */
	private Style style;
	
	/**
	 * {@link MqttConnectorInstallationNodeContribution} instance, which is notified
	 * when editing or deleting tag.
	 */
	private final MqttConnectorInstallationNodeContribution contribution;
	
	/**
	 * Labels displaying name, type, broker and value of this tag.
	 */
	private JLabel brokerNameLabel, nameLabel, topicLabel, actualValueLabel;
	
	/**
	 * Variable used to display actual subscribe tag value on center panel.
	 */
	private String actualValue;
	
	/**
	 * Left, center and button panels.
	 */
	private JPanel leftPanel, centerPanel,
	buttonPanel;

	/**
	 * Buttons for editing and deleting tag. Buttons fire their actions in {@link #createBtns()}
	 * method.
	 */
	private JButton editButton, deleteButton;

	/**
	 * Box which aligns buttons on horizontal axis.
	 */
	private Box buttonBox;

	private TagDataVO tagData;
	
	/**
	 * Constructor.
	 * <br>
	 * Content of this panel is put together and the panel is created here.
	 *
	 * @param style			Styler
	 * @param contribution	Installation node contribution
	 * @param tagData		TagData subject of this panel
	 */
	TagInfoPanel(Style style, MqttConnectorInstallationNodeContribution contribution, TagDataVO tagData)
	{
		this.style = style;
		this.contribution = contribution;
		this.tagData = tagData;
		this.actualValue = "";
		
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createLineBorder(Color.black, 1));
				
		// Called after tagData is assigned, because all three sub-panels read it.
		createComponents();

	}

	/**
	 * Edit and delete are always enabled or disabled together.
	 */
	public void enableComponents(boolean enabled)
	{
		editButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
	}
	
	/**
	 * Builds panels of this tag info panel.	
	 */
	private void createComponents()
	{
		this.add(createLeftPanel(), BorderLayout.WEST);
		this.add(createCenterPanel(), BorderLayout.CENTER);
		this.add(createBtns(), BorderLayout.EAST);
	}

	/**
	 * Left panel contains name label and broker name label.
	 */
	private JPanel createLeftPanel()
	{
		leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = style.getDefaultConstraints();
		
		/**
		 * Name of the tag with tag type parenthesis.
		 */
		String text = this.tagData.name;
		// Suffix shows direction and, for subscribe tags, the type. For example, publish tag
		// "temp" becomes "temp (Pub)", and a subscribe tag becomes "temp (Sub [<type>])".
		// updateData builds the same text and must stay in step.
		text += tagData.publish ? " (Pub)" : " (Sub [" + tagData.type.toString() + "])";
		nameLabel = new JLabel(text);
		Font boldFont = new Font(nameLabel.getFont().getName(), Font.BOLD, 15);
        nameLabel.setFont(boldFont);

		gbc.anchor = GridBagConstraints.WEST;
		// Adds 10 to the style's default left inset, indenting this column.
		gbc.insets.left += 10;
		gbc.gridx = 0;
		gbc.gridy = 0;
		leftPanel.add(nameLabel, gbc);
		
		/**
         * Label displaying "Broker: <broker_name>" string.
         */        
        brokerNameLabel = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagDefinitionPanelBroker") + ": " + this.tagData.broker);
        brokerNameLabel.setFont(new Font(brokerNameLabel.getFont().getName(), brokerNameLabel.getFont().getStyle(), 12));

		// Set after the name label is added, so only the broker row gets the 10 px bottom gap.
		gbc.insets.bottom = 10;
		gbc.gridx = 0;
		gbc.gridy = 1;
		leftPanel.add(brokerNameLabel, gbc);

		// Set minimum, preferred (default) and maximum allowed sizes
		// (maximum is the same as preferred, because panel should not be greater)
		leftPanel.setMinimumSize(style.getTagInfoLeftPanel());
		// Minimum, preferred and maximum are set to the same size, so every TagInfoPanel has
		// columns of equal width.
		leftPanel.setPreferredSize(style.getTagInfoLeftPanel());
		leftPanel.setMaximumSize(style.getTagInfoLeftPanel());
		
		return leftPanel;
	}
	
	/**
	 * Center panel contains tag actual value label
	 * and tag topic label.
	 */
	private JPanel createCenterPanel()
	{
		centerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = style.getDefaultConstraints();

		/**
		 * Actual value of subscribe tag.
		 */
		actualValueLabel = new JLabel();
		actualValueLabel.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsActualValue") + ": " + actualValue);
		// The actual value is only meaningful for subscribe tags. Publish tags hide the label.
		actualValueLabel.setVisible(!tagData.publish);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		centerPanel.add(actualValueLabel, gbc);

		/**
		 * Tag topic.
		 */
		topicLabel = new JLabel();
		topicLabel.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsTopic") + ": " + this.tagData.topic);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.bottom = 10;
		gbc.gridx = 0;
		gbc.gridy = 1;
		centerPanel.add(topicLabel, gbc);
		
		centerPanel.setMinimumSize(style.getTagInfoCenterPanel());
		centerPanel.setPreferredSize(style.getTagInfoCenterPanel());
		centerPanel.setMaximumSize(style.getTagInfoCenterPanel());
		
		return centerPanel;
	}
	
	/**
	 * Creates buttons: "Edit" and "Delete".
	 */
	private JComponent createBtns()
	{		
		buttonBox = new Box(BoxLayout.X_AXIS);
		
		/**
		 * Button for editing this tag.
		 */
		editButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("edit"));
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reads the tagData field at click time, so after updateData the new object is
				// passed.
				contribution.editTagBtnClicked(tagData);
			}
		});
		
		/**
		 * Button for deleting this tag.
		 */
		deleteButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("delete"));
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Like edit, this passes the current tagData, including any replacement made by
				// updateData.
				contribution.removeTagBtnClicked(tagData);
			}
		});
		
		buttonBox.add(editButton);
		// A 10 px gap follows each button, including the last, keeping delete off the right
		// border.
		buttonBox.add(style.createHorizontalIndent(10));
		buttonBox.add(deleteButton);
		buttonBox.add(style.createHorizontalIndent(10));
		
		buttonPanel = new JPanel(new BorderLayout());
		// EAST keeps the button box against the right edge of the fixed-size button panel.
		buttonPanel.add(buttonBox, BorderLayout.EAST);
		
		buttonPanel.setMinimumSize(style.getTagInfoButtonPanel());
		buttonPanel.setPreferredSize(style.getTagInfoButtonPanel());
		buttonPanel.setMaximumSize(style.getTagInfoButtonPanel());
		
		return buttonPanel;
	}

	/**
	 * Sets actual subscribe value.
	 *
	 * @param val			Actual subscribe value
	 */
	public void setActualSubValue(String val)
	{
		actualValueLabel.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsActualValue") + ": " + val);
	}

	/**
	 * Returns tag which data are displayed in this panel.
	 *
	 * @return	Tag of this panel
	 */
	public TagDataVO getTagData()
	{
		return tagData;
	}

	/**
	 * Replaces the tag and refreshes its labels in place. The actual value text is left untouched.
	 */
	public void updateData(TagDataVO tagData)
	{
		this.tagData = tagData;

		String text = this.tagData.name;
		text += tagData.publish ? " (Pub)" : " (Sub [" + tagData.type.toString() + "])";
		nameLabel.setText(text);

		brokerNameLabel.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagDefinitionPanelBroker") + ": " + this.tagData.broker);

		topicLabel.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsTopic") + ": " + this.tagData.topic);

		// Re-evaluated because the updated tag may have switched between publish and subscribe.
		actualValueLabel.setVisible(!this.tagData.publish);
	}
}
