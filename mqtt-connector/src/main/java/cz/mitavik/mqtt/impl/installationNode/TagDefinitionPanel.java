package cz.mitavik.mqtt.impl.installationNode;

import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.listeners.TagDefListener;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with two comboboxes and one label to select broker, tag and
 * tag type.
 *
 */
public class TagDefinitionPanel extends JPanel {
    /**
     * Default serial version uid
     */
    private static final long serialVersionUID = 1L;

    /**
     * Listener for events triggered from comboboxes of this panel.
     */
    private TagDefListener listener;

    /*
     * Constant string for "All brokers" value displayed in broker combobox.
     */
    private String ALL_BROKERS = "ALL BROKERS";

    /**
     * Broker and tag comboboxes, which are used for selecting the desired broker and tag.
     */
    private JComboBox<String> brokerCombo, tagCombo;

    /**
     * Labels used for displaying label for type and the tag type itself.
     */
    private JLabel typeLabel, type;

    /**
     * An instance of {@link GridBagConstraints} class, it is created from
     * styler and is then only given to all labels, panels etc. which are
     * being added to this panel.
     */
    private GridBagConstraints c;

    /**
     * Constructor. Creates and positions all the components into this panel.
     *
     * @param style         Styler of this plugin GUI
     * @param listener      Listener for events of our components. See {@link TagDefListener}.
     * @param tagDataTypeVisible Boolean value indicating if the tag data type
     *                      should be visible on this panel.
     */
    public TagDefinitionPanel(Style style, TagDefListener listener, boolean tagDataTypeVisible) {
        // Stored before the combo boxes are built. Their action listeners read this field each
        // time an event fires.
        this.listener = listener;

        // Get resource value
        ALL_BROKERS = MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("allBrokers");

        // Create layout
        this.setLayout(new GridBagLayout());

        // Get constraints
        c = style.getDefaultConstraints();

        // Create panels
        createBrokerPanel();
        createTagPanel();
        // Must run before the visibility calls below, because it creates type and typeLabel. All
        // three create methods share the one constraints object c, and each sets its own
        // gridx/gridy. GridBagLayout copies the constraints on add, so later changes to c do not
        // move components already added.
        createType();

        // Invisible unless needed
        type.setVisible(tagDataTypeVisible);
        typeLabel.setVisible(tagDataTypeVisible);
    }

    /**
     * Creates broker label and broker combobox. Broker combobox is populated
     * with broker names by calling {@link #setBrokers(ArrayList)}.
     */
    private void createBrokerPanel() {
        // Create components
        JLabel l = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagDefinitionPanelBroker"));
        brokerCombo = new JComboBox<String>();
        // JComboBox fires actionPerformed for programmatic selection too. setSelectedBroker and
        // populateTagData therefore also notify the listener.
        brokerCombo.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // The selected item can be null only while the model is empty. After
                        // setBrokers the model always holds ALL_BROKERS, so something is always
                        // selected.
                        listener.brokerChanged((String) brokerCombo.getSelectedItem());
                    }
                });

        // Position components
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;

        ///// Broker name panel
        c.gridx = 0;
        c.gridy = 0;
        this.add(l, c);

        c.gridx = 0;
        c.gridy = 1;
        this.add(brokerCombo, c);
    }

    /**
     * Creates tag combobox panel. Panel allows to select desired tag from specific broker. Tags are populated
     * with tag names when {@link #setTags(ArrayList)} is called.
     */
    private void createTagPanel(){
        // Create components
        JLabel l = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagDefinitionPanelTag"));
        // Same pattern as the broker combo. The listener also receives programmatic selections
        // made by setSelectedTag.
        tagCombo = new JComboBox<String>();
        tagCombo.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        listener.tagChanged((String) tagCombo.getSelectedItem());
                    }
                });

        // Position components
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;

        ///// Tag name panel
        c.gridx = 1;
        c.gridy = 0;
        this.add(l, c);

        c.gridx = 1;
        c.gridy = 1;
        this.add(tagCombo, c);
    }

    /**
     * Creates tag type panel, which allows to display type. Tag type is populated from {@link #populateTagData(TagDataVO)} method.
     */
    private void createType() {
        // Create components
        typeLabel = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagDefinitionPanelType"));

        type = new JLabel();

        // Position components
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;

        ///// Tag type panel
        c.gridx = 2;
        c.gridy = 0;
        this.add(typeLabel, c);

        c.gridx = 2;
        c.gridy = 1;
        this.add(type, c);
    }

    /**
     * Populates broker combobox with broker names. ALL_BROKERS constant is added to the
     * combobox, which means that one tag definition applies to all brokers.
     *
     * @param brokers           List of brokers to be combobox populated with.
     */
    public void setBrokers(ArrayList<BrokerDataVO> brokers)
    {
        // One extra slot so ALL_BROKERS stays at index 0. For example, 2 brokers give 3 entries,
        // and an empty list gives ALL_BROKERS alone.
        String[] names = new String[brokers.size() + 1];
        names[0] = ALL_BROKERS;

        for(int i=0; i<brokers.size(); i++)
            names[i+1] = brokers.get(i).brokerName;

        // A DefaultComboBoxModel built from an array selects its first entry, so ALL_BROKERS
        // becomes the selection.
        brokerCombo.setModel(new DefaultComboBoxModel<String>(names));
    }

    /**
     * Populates tag comboboxes with tag names.
     *
     * @param tags              List of tags to be combobox populated with.
     */
    public void setTags(ArrayList<TagDataVO> tags)
    {
        // Index 0 is a blank entry that stands for "no tag chosen". setSelectedTag maps an empty
        // name back to this index.
        String[] names = new String[tags.size() + 1];
        names[0] = "";

        for(int i=0; i<tags.size(); i++)
            names[i+1] = tags.get(i).name;

        tagCombo.setModel(new DefaultComboBoxModel<String>(names));
    }

    /**
     * Populates comboboxes with data of specified tag.
     *
     * @param tagData           Tag whose data will be populated in comboboxes.
     */
    public void populateTagData(TagDataVO tagData)
    {
        // The broker is selected before the tag. tagData.type must be non-null, because name() is
        // called on it.
        setSelectedBroker(tagData.broker);
        setSelectedTag(tagData.name);
        setType(tagData.type.name());
    }

    /**
     * Selects the corresponding broker from broker combobox.
     *
     * @param brokerName        Name of the broker which will be selected in combobox.
     */
    public void setSelectedBroker(String brokerName)
    {
        // Print
        Common.PrintError("TagDefinitionPanel/setSelectedBroker - Selected broker: " + brokerName);

        // Check if exists
        for (int i = 0; i < brokerCombo.getItemCount(); i++) {
            // The first matching entry is selected. If no entry matches, the previous selection
            // stays unchanged.
            if (brokerCombo.getItemAt(i).equals(brokerName)) {
                brokerCombo.setSelectedIndex(i);
                Common.PrintError("TagDefinitionPanel/setSelectedBroker - Selected broker was found");
                return;
            }
        }

        Common.PrintError("TagDefinitionPanel/setSelectedBroker - Selected broker was not found");
    }

    /**
     * Selects the corresponding tag from tag combobox.
     *
     * @param name           Name of the tag which will be selected in combobox.
     */
    public void setSelectedTag(String name)
    {
        // The name must not be null, because equals is called on it. An empty name selects index
        // 0, which after setTags is the blank entry.
        Common.PrintInfo("TagDefinitionPanel/setSelectedTag - Selected tag: " + name);

        // Empty string is sent by default - if no tag has been selected yet
        if(!name.equals(""))
        {
            for (int i = 0; i < tagCombo.getItemCount(); i++) {

                Common.PrintInfo("tag" + i + ": "  + tagCombo.getItemAt(i));

                // If no tag matches, the current selection is left as it was.
                if (tagCombo.getItemAt(i).equals(name)) {
                    tagCombo.setSelectedIndex(i);
                    Common.PrintError("TagDefinitionPanel/setSelectedTag - Selected tag was found");
                    return;
                }
            }
        }
        else if (tagCombo.getItemCount() > 0)
            tagCombo.setSelectedIndex(0);

        Common.PrintError("TagDefinitionPanel/setSelectedTag - Selected tag was not found");
    }

    /**
     * Displays tag type in type field.
     *
     * @param type          Tag type.
     */
    public void setType(String type)
    {
        // Only the text changes. Visibility is fixed by the constructor flag.
        this.type.setText(type);
    }
}
