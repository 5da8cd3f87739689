/*
 * Builds the form for creating or editing one MQTT tag and hands the result to the
 * installation-node contribution. populateData loads an existing TagDataVO and remembers it, and
 * updateBrokers fills the broker choices. The Save button validates the fields, builds a new
 * TagDataVO with the remembered guid and passes it to contribution.saveTagBtnClicked, while Cancel
 * passes the remembered data back unchanged. The publish/subscribe choice swaps which controls are
 * visible, and picking a value type rewrites the default value. Pressing a text field clears its
 * error colour and asks the view to open a keyboard for it.
 */
package cz.mitavik.mqtt.impl.installationNode;

import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;
import cz.mitavik.mqtt.impl.vo.enums.QoSEnum;
import cz.mitavik.mqtt.impl.vo.enums.TypeEnum;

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
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TagNewPanel extends JPanel{

	private static final long serialVersionUID = 3036927067210436998L;

	private MqttConnectorInstallationNodeContribution contribution;
	
	private MqttConnectorInstallationNodeView view;
	
	private JComboBox<String> brokerName;
	private JTextField tagName;
	private JTextField topic;
	
	private JLabel typeLabel;
	private JComboBox<TypeEnum> typeComboBox;
	
	private JLabel qosLabel;
	private JComboBox<QoSEnum> qos;
	
	private JLabel retainLabel;
	private JCheckBox retain;
	private JComboBox<String> publishSubscribe;
	
	private JLabel defaultValueLabel;
	private JTextField defaultValue;
	
	private JButton saveButton;
	private JButton cancelButton;
	
	/**
	 * Constraints taken from the style and changed by each create method before it adds a
	 * component. Every create method sets gridx and gridy itself, so only anchor, fill and insets
	 * carry over between them.
	 */
	private GridBagConstraints c;
	
	/**
	 * Set by populateData. saveData reuses its guid and validateInput reads its name, so
	 * populateData must run before Save is pressed. Cancel hands it back to the contribution.
	 */
	private TagDataVO previousData; //store here previous data - if any

	public TagNewPanel(Style style, MqttConnectorInstallationNodeView view, MqttConnectorInstallationNodeContribution contribution) {
		this.contribution = contribution;
		this.view = view;
		this.setLayout(new GridBagLayout());
		
		c = style.getDefaultConstraints();
		
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		// Rows 0 to 5 hold broker, tag name, topic and the publish/subscribe choice. Rows 6 and 7
		// are shared: column 0 holds either type or QoS, and column 1 holds either default value
		// or retain. setVisiblePublishParams shows one of each pair.
		createBrokerName();
		createTagName();
		createTopic();
		createPublishSubscribe();
		createDefaultValue();
		createType();
		createQoS();
		createRetain();
		createButtons();
		
		
	}
	
	private void cancel(){
		contribution.cancelTagEditBtnClicked(previousData);
	}
	
	/**
	 * Checks every field without stopping at the first failure, so all invalid fields turn red at
	 * once and valid ones get the panel background back. A tag name passes when it is non-empty
	 * and either unused or equal to the name being edited. For example, keeping "temp" while
	 * editing "temp" passes, but renaming it to another existing tag fails.
	 */
	private boolean validateInput(){
		boolean isValid = true;
		
		// An empty broker list makes the form invalid.
		if( brokerName.getItemCount() != 0){
			brokerName.setBackground(this.getBackground());
		}
		else{
			brokerName.setBackground(new Color(230, 95, 85));
			isValid = false;
		}
		
		if( !tagName.getText().equals("") && (!contribution.tagExist(tagName.getText()) || previousData.name.equals(tagName.getText()))){ //tag name has to be unique
			tagName.setBackground(this.getBackground());
		}
		else{
			tagName.setBackground(new Color(230, 95, 85));
			isValid = false;
		}
		
		if( !topic.getText().equals("") ){
			topic.setBackground(this.getBackground());
		}
		else{
			topic.setBackground(new Color(230, 95, 85));
			isValid = false;
		}
		
		return isValid;
	}
	
	/**
	 * Replaces the broker choices with the brokers' names in list order. An empty list leaves no
	 * choice, which validateInput then rejects.
	 */
	public void updateBrokers(ArrayList<BrokerDataVO> brokers){
		String names[] = new String[(brokers.size())];
		
		for(int i = 0; i < brokers.size(); i++){
			names[i] = brokers.get(i).brokerName;
		}
		
		brokerName.setModel(new DefaultComboBoxModel<String>(names));
		
	}
	
	private void saveData(){
		// Returns without saving when input is invalid, leaving the red marks as the only
		// feedback.
		if( !validateInput() ){ //data are not valid
            return;
        }
		// Keeping the guid of the loaded tag lets the contribution match the saved data to the tag
		// being edited.
		TagDataVO tagData = new TagDataVO(previousData.guid);
		
		tagData.name = tagName.getText();
		tagData.broker = (String) brokerName.getSelectedItem();
		tagData.topic = topic.getText();
		tagData.type = (TypeEnum) typeComboBox.getSelectedItem();
		tagData.qos = (QoSEnum) qos.getSelectedItem();
		tagData.retain = retain.isSelected();
		tagData.defaultValue = defaultValue.getText();
		// Index 0 is the Publish option built in createPublishSubscribe, and index 1 is Subscribe.
		tagData.publish = publishSubscribe.getSelectedIndex() == 0;
		
		contribution.saveTagBtnClicked(tagData);
	}
	
	/**
	 * Order matters. setPublish fixes which controls are visible. setType runs before
	 * setDefaultValue because selecting a type fires the type listener, which would otherwise
	 * overwrite the loaded default value.
	 */
	public void populateData(TagDataVO tagData){
		previousData = tagData;
		
		this.setName(tagData.name);
		this.setBrokerName(tagData.broker);
		this.setTopic(tagData.topic);
		this.setQoS(tagData.qos);
		this.setRetain(tagData.retain);
		this.setPublish(tagData.publish);
		this.setType(tagData.type);
		this.setDefaultValue(tagData.defaultValue);
		
	}
	
	/**
	 * Overrides Component.setName to fill the tag name field instead, so this call does not set
	 * the component's own name.
	 */
	@Override
	public void setName(String name){
		tagName.setText(name);
	}
	
	public void setBrokerName(String name){
		brokerName.setSelectedItem(name);
	}
	
	public void setTopic(String topic){
		this.topic.setText(topic);
	}
	
	private void setType(TypeEnum type){
		typeComboBox.setSelectedItem(type);
	}
	
	private void setQoS(QoSEnum qos){
		this.qos.setSelectedItem(qos);
	}
	
	private void setRetain(boolean retain){
		this.retain.setSelected(retain);
	}
	
	/**
	 * Also updates visibility directly, matching what the combo's listener does for index 0 or 1.
	 */
	private void setPublish(boolean publish){
		if(publish){  //should publish
			publishSubscribe.setSelectedIndex(0);
		}
		else{
			publishSubscribe.setSelectedIndex(1);
		}
		
		setVisiblePublishParams(publish);
	}
	
	/**
	 * Public form of setType. Like setType, it fires the type listener and so resets the default
	 * value text.
	 */
	public void setValueType(TypeEnum type){
		typeComboBox.setSelectedItem(type);
	}
	
	public void setDefaultValue(String defaultValue){
		this.defaultValue.setText(defaultValue);
	}
	
	/**
	 * Puts a type-specific starting value in the default field. For example, INT_ARRAY gives
	 * "[0,0,0]" and POSE_VARIABLE gives the expression get_actual_tcp_pose(), while STRING and any
	 * other type give an empty string.
	 */
	private void setDefaultValueFromType(TypeEnum type){ //call this method on change type
		String s = "";
		
		if(type == TypeEnum.BOOLEAN){
			s = "False";
		}
		else if(type == TypeEnum.BOOLEAN_ARRAY){
			s = "[False,False,False]";
		}
		else if(type == TypeEnum.FLOAT){
			s = "0.0";
		}
		else if(type == TypeEnum.FLOAT_ARRAY){
			s = "[0.0,0.0,0.0]";
		}
		else if(type == TypeEnum.INT){
			s = "0";
		}
		else if(type == TypeEnum.INT_ARRAY){
			s = "[0,0,0]";
		}
		else if(type == TypeEnum.POSE_VARIABLE){
			s = "get_actual_tcp_pose()";
		}
		else if(type == TypeEnum.STRING){
			s = "";
		}
		else{
			s = "";
		}
		
		defaultValue.setText(s);
	}
	
	private void createBrokerName(){
		JLabel l = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("brokerName"));
		
		c.gridx = 0;
    	c.gridy = 0;
    	this.add(l,c);
		
    	brokerName = new JComboBox<String>();
    	
		c.gridx = 0;
    	c.gridy = 1;
    	this.add(brokerName,c);
		
	}
	
	private void createTagName(){
		JLabel l = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsName"));

		c.gridx = 0;
    	c.gridy = 2;
    	this.add(l,c);
    	
    	tagName = new JTextField();
    	// Pressing the field clears a red validation mark and hands the field to the view for
    	// keyboard input.
    	tagName.addMouseListener(new MouseAdapter() {
	        @Override
	        public void mousePressed(MouseEvent e) {
	        	tagName.setBackground(getThisPanelColor());
	        	view.keyboardTagName(tagName);
	        }
	    });
		c.gridx = 0;
    	c.gridy = 3;
    	this.add(tagName,c);
    	
	}
	
	private void createTopic(){
		JLabel l = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsTopic"));
	
		c.gridx = 0;
    	c.gridy = 4;
    	this.add(l,c);
    	
    	topic = new JTextField(30);
    	topic.addMouseListener(new MouseAdapter() {
	        @Override
	        public void mousePressed(MouseEvent e) {
	        	topic.setBackground(getThisPanelColor());
	        	view.keyboardTagTopic(topic);
	        }
	    });
		c.gridx = 0;
    	c.gridy = 5;
    	this.add(topic,c);
    	
	}
	
	private void createPublishSubscribe(){
		JLabel l = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsPublishSubscribe"));
		
		c.gridx = 1;
    	c.gridy = 4;
    	this.add(l,c);
    	
    	publishSubscribe = new JComboBox<String>();
    	
    	String options[] = new String[2];
    	options[0] =  MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsPublish");
    	options[1] =  MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsSubscribe");
    	publishSubscribe.setModel(new DefaultComboBoxModel<String>(options));
    	
    	// Choosing Publish (index 0) shows QoS and retain, and choosing Subscribe shows type and
    	// default value.
    	publishSubscribe.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if( publishSubscribe.getSelectedIndex() == 0){
					setVisiblePublishParams(true);
				}
				else{
					setVisiblePublishParams(false);
				}
			}
		});
    	
		c.gridx = 1;
    	c.gridy = 5;
    	this.add(publishSubscribe,c);
    	
	}
	
	private void createQoS(){
	
		qosLabel = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsQoS"));
                       		
		c.gridx = 0;
    	c.gridy = 6;
    	this.add(qosLabel,c);
    	
    	qos = new JComboBox<QoSEnum>(QoSEnum.values());
    	
		c.gridx = 0;
    	c.gridy = 7;
    	this.add(qos,c);
		
	}
	
	private void createType(){
		
    	typeLabel = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsType"));
		
		c.gridx = 0;
    	c.gridy = 6;
    	this.add(typeLabel,c);
    	
    	typeComboBox = new JComboBox<TypeEnum>(TypeEnum.values());
    	// Every type selection, including ones made through populateData, replaces the default
    	// value text.
    	typeComboBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				setDefaultValueFromType((TypeEnum)typeComboBox.getSelectedItem());
			}
    	});
    	
		c.gridx = 0;
    	c.gridy = 7;
    	this.add(typeComboBox,c);
		
	}
	
	private void createDefaultValue(){
		
    	defaultValueLabel = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsDefault"));
    	
		c.gridx = 1;
    	c.gridy = 6;
    	this.add(defaultValueLabel,c);
    	
    	defaultValue = new JTextField(30);
    	defaultValue.addMouseListener(new MouseAdapter() {
	        @Override
	        public void mousePressed(MouseEvent e) {
	        	// Passes the currently selected type to the view along with the field.
	        	view.keyboardTagDefaultValue(defaultValue, (TypeEnum)typeComboBox.getSelectedItem());
	        }
	    });
    	
		c.gridx = 1;
    	c.gridy = 7;
    	this.add(defaultValue,c);
		
	}
	
	private void createRetain(){
		
		retainLabel = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tagsRetain"));
		
		c.gridx = 1;
    	c.gridy = 6;
    	this.add(retainLabel,c);
    	
    	retain = new JCheckBox();
    	// Indents only the checkbox by 30 pixels. The inset is taken back right after it is added,
    	// so the shared constraints stay unchanged for later use.
    	c.insets.left += 30;
		c.gridx = 1;
    	c.gridy = 7;
    	this.add(retain,c);
    	c.insets.left -= 30;
		
	}
	
	private void createButtons(){

    	JPanel p = new JPanel();
    	p.setLayout( new FlowLayout() );

    	saveButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("save"));
    	saveButton.addActionListener(new ActionListener()
	      {
	         public void actionPerformed(ActionEvent e)
	         {
	        	 saveData();
	         }
	      });
    	

    	cancelButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("cancel"));
    	cancelButton.addActionListener(new ActionListener()
	      {
	         public void actionPerformed(ActionEvent e)
	         {
	        	 cancel();
	         }
	      });

    	p.add(cancelButton);
    	p.add( Box.createRigidArea( new Dimension(10 , 50 )  ));
    	p.add(saveButton );
    	
    	// A fresh local constraints object that shadows the field, so these settings do not leak
    	// into the shared one.
    	GridBagConstraints c = new GridBagConstraints();
    	c.weightx = 0.75;
    	c.weighty = 1.0;
    	c.fill = GridBagConstraints.NONE;
		c.gridwidth = 4; //4 columns
    	// gridy 12 lies below every form row. weighty 1.0 gives this row the spare vertical space,
    	// and LAST_LINE_END pins the buttons to the bottom-right of it.
    	c.gridy = 12;
		c.anchor = GridBagConstraints.LAST_LINE_END;     //bottom of space
		c.insets = new Insets(10,10,5,10);	
    	this.add(p , c);
 
    }
	
	/**
	 * Publish shows QoS and retain and hides type and default value, and subscribe does the
	 * reverse. Each pair sits in the same grid cells, so only one control of each pair is on
	 * screen.
	 */
	public void setVisiblePublishParams(boolean publish){
		qosLabel.setVisible(publish);
        qos.setVisible(publish);
        
        retainLabel.setVisible(publish);
        retain.setVisible(publish);
        
        defaultValueLabel.setVisible(!publish);
        defaultValue.setVisible(!publish);
        
        typeLabel.setVisible(!publish);
        typeComboBox.setVisible(!publish);
		
	}
	
	private Color getThisPanelColor(){
        return this.getBackground();
	}

}
