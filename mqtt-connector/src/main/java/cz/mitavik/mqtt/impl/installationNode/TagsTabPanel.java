/*
 * Shows the tag list tab: a broker filter and an add-tag button across the top, and a scrollable
 * column of TagInfoPanel rows below. The contribution drives it through updateBrokers, which
 * refills the filter, and updateTagListPanel, which syncs the rows with a given tag list. It also
 * calls updateTagsMessages to push received values into matching rows. User actions go back
 * through contribution.addTagBtnClicked and showTagListPanelWithFilter. tagInfoPanelList mirrors
 * the children of tagListPanel and is changed together with it.
 */
package cz.mitavik.mqtt.impl.installationNode;

import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class TagsTabPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final MqttConnectorInstallationNodeContribution contribution;
	private final Style style;

	private JButton newTagButton;
	
	private JComboBox<String> filterBrokerName;
	
	private JLabel filterBrokerNameLabel;
	
	/**
	 * Holds the same panels as the components in tagListPanel. updateTagListPanel adds to and
	 * removes from both together.
	 */
	private	ArrayList<TagInfoPanel> tagInfoPanelList;
	
	private JPanel tagListPanel;
	
	/**
	 * Reused by the first-line layout and by every tag row. updateTagListPanel resets anchor and
	 * fill before placing each row.
	 */
	private GridBagConstraints c; 
	private int nextTagRow = 1;
	
	
	public TagsTabPanel(Style style, MqttConnectorInstallationNodeContribution contribution){
		this.style = style;
		this.contribution = contribution;
		
		// Sets the shared label for the all-brokers filter entry. updateBrokers puts this label at
		// index 0, so it must be set before that call.
		Common.ALL_BROKERS = MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("allBrokers");
		
		tagInfoPanelList = new ArrayList<TagInfoPanel>();
		
		c = style.getDefaultConstraints();
		
		this.setLayout(new BorderLayout());
		
		JPanel firstLinePanel = createFirstLinePanel();
		this.add(firstLinePanel, BorderLayout.NORTH);

		JScrollPane scrollPane = new JScrollPane(createTagListPanel());
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.add(scrollPane, BorderLayout.CENTER);
		
	}
	
	private JPanel createFirstLinePanel(){
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		
		c.anchor = GridBagConstraints.WEST;
		
		c.gridx = 0;
        c.gridy = 0;
		p.add(createFilterPanel(),c);
		
		this.newTagButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("addNewTag"));
		this.newTagButton.addActionListener(new ActionListener()
	      {
	         public void actionPerformed(ActionEvent e)
	         {
	        	contribution.addTagBtnClicked();
	         }
	      });
		c.gridx = 1;
		c.anchor = GridBagConstraints.EAST;
		p.add(newTagButton,c);
		
		return p;
	}
	
	private JPanel createFilterPanel(){
		JPanel filterPanel = new JPanel();
		
		filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.X_AXIS));
		filterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		this.filterBrokerNameLabel = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("filterByBroker")+ ": ");
	
		this.filterBrokerName = new JComboBox<String>();
		this.filterBrokerName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs on each selection, including the all-brokers entry, and asks the
				// contribution to show the list filtered by that name.
				contribution.showTagListPanelWithFilter((String)filterBrokerName.getSelectedItem());
			}
		});
        
		filterPanel.add(this.filterBrokerNameLabel);
		filterPanel.add(this.filterBrokerName);
		
		return filterPanel;
	}

	private JPanel createTagListPanel(){
		JPanel wrapperPanel = new JPanel(new BorderLayout());
		
		tagListPanel = new JPanel(new GridBagLayout());
		
		// Placing the grid at NORTH of a BorderLayout keeps the rows packed at the top instead of
		// spread over the viewport.
		wrapperPanel.add(tagListPanel, BorderLayout.NORTH);	
		
		return wrapperPanel;
	}
	
	/**
	 * Syncs the rows with the given tags by guid in three steps: drop rows whose guid is absent,
	 * refresh rows whose guid is present, and append rows for new guids. For example, with rows A
	 * and B and input B and C, A is removed, B is updated and C is added at the next row.
	 */
	public void updateTagListPanel(ArrayList<TagDataVO> tags){
		Set<String> tagGuids = new HashSet<String>();
		for( TagDataVO tagDataVO : tags ){
			tagGuids.add(tagDataVO.guid);
		}
	
		Iterator<TagInfoPanel> panelIterator = tagInfoPanelList.iterator();
		while( panelIterator.hasNext()){
			TagInfoPanel panel = panelIterator.next();
			String panelGuid = panel.getTagData().guid;
			if(!tagGuids.contains(panelGuid)){ // Remove the tag because it's no longer in the list
				panelIterator.remove();
				tagListPanel.remove(panel);
				
				Common.PrintInfo("Removing tag: " + panel.getTagData().name);
			}
			
		}
		
		for( TagDataVO tag : tags){ //projde vybrane tagy - chce prejit pres vsechny vybrane tagy 
			
			boolean tagFound = false;
			
			for( TagInfoPanel panel : tagInfoPanelList){ //projde vsechny panely s tagama 
				if(tag.guid.equals(panel.getTagData().guid)){
					tagFound = true;
					panel.updateData(tag); 
					Common.PrintInfo("TAG FOUND");
					break;
				}
			}		
			
			if(!tagFound){ //novy tag, ktery nema panel
				
				TagInfoPanel tagInfoPanel = new TagInfoPanel(this.style, this.contribution , tag);
				
				c.anchor = GridBagConstraints.NORTH;
				c.fill = GridBagConstraints.HORIZONTAL;
				c.gridx = 0;
		        // Each added row takes the next free row (never reused after removals), so row 0 stays empty.
		        c.gridy = nextTagRow++;
				
				tagInfoPanelList.add(tagInfoPanel);
				tagListPanel.add( tagInfoPanel, c );
				
				Common.PrintInfo("Adding tag: " + tag.name);

			}
		
		} 
		
		
		// Needed after children are added or removed, so the layout is recomputed and removed
		// panels disappear.
		tagListPanel.revalidate();
		tagListPanel.repaint();
	}
	
	public void updateBrokers(ArrayList<BrokerDataVO> brokers){
		// One extra slot holds the all-brokers entry at index 0, so two brokers give three
		// entries. setSelectedFilterAllBrokers relies on that index.
		String names[] = new String[(brokers.size()+1)];
		names[0] = Common.ALL_BROKERS;
		
		for(int i = 0; i < brokers.size(); i++){
			names[i+1] = brokers.get(i).brokerName;
		}
		
		filterBrokerName.setModel(new DefaultComboBoxModel<String>(names));
		
	}
	
	public void setSelectedFilterAllBrokers(){
		filterBrokerName.setSelectedIndex(0);
	}
	
	/**
	 * Matches by name rather than guid. If a name occurs twice in tags, each matching panel gets
	 * each matching value in turn and keeps the last one.
	 */
	public void updateTagsMessages(ArrayList<TagDataVO> tags){
		
		for( TagInfoPanel tInfo : tagInfoPanelList){ //projde vsechny zobrazene tagy
			for( TagDataVO tagDataVO : tags ){ //projde nove hodnoty tagu
				if(tInfo.getTagData().name.equals(tagDataVO.name)){ //name must be unique !!!
					tInfo.setActualSubValue(tagDataVO.value);
				}
			}
		}

	}
}
