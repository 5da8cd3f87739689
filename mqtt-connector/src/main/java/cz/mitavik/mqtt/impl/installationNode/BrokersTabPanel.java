/*
 * Lists the configured brokers as a vertical stack of BrokerInfoPanel rows, shown below an
 * add-broker button inside a scroll pane. updateBrokerListPanel rebuilds every row from a broker
 * list. updateBrokersMetadata only pushes connection states into the existing rows, matching them
 * by broker name, so it has an effect only after a rebuild.
 */
package cz.mitavik.mqtt.impl.installationNode;

import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class BrokersTabPanel extends JPanel {

	private static final long serialVersionUID = 1L;
					
	private JButton newBrokerButton;
	
	/**
	 * The rows currently shown, in the order they were added; removeAllBrokers replaces this with
	 * an empty list.
	 */
	private ArrayList<BrokerInfoPanel> brokerDataPanelList;
	
	private final MqttConnectorInstallationNodeContribution contribution;
	
	private final Style style;
		
	private JPanel brokerListPanel;
	
	/**
	 * One constraints object is reused for every row. GridBagLayout copies the constraints on add,
	 * so changing gridy for a new row does not move the earlier ones.
	 */
	private GridBagConstraints c;
	
	public BrokersTabPanel(Style style, MqttConnectorInstallationNodeContribution contribution) {
		this.style = style;
		this.contribution = contribution;
		this.c = style.getDefaultConstraints();
		this.brokerDataPanelList = new ArrayList<BrokerInfoPanel>();
		this.setLayout(new BorderLayout());
		
		this.add(createAddBrokerButtonPanel(), BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(createBrokerListPanel());
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.add(scrollPane);	
	}
		
		
	private JPanel createAddBrokerButtonPanel() {
		JPanel addNewBtnPanel = new JPanel();
		addNewBtnPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = style.getDefaultConstraints();
		
		c.insets.top = 10;
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 0;
		
		newBrokerButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("addNewBroker"));
		newBrokerButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {	
				contribution.addBrokerBtnClicked();		
			}
		});		
		addNewBtnPanel.add(newBrokerButton, c);
		return addNewBtnPanel;
	}
	
	private JPanel createBrokerListPanel() {
		
		JPanel wrapperPanel = new JPanel(new BorderLayout());	
		brokerListPanel= new JPanel();
		brokerListPanel.setLayout(new GridBagLayout());
		// At NORTH of a BorderLayout, the list keeps its preferred height and stays at the top
		// instead of stretching to fill the scroll viewport.
		wrapperPanel.add(brokerListPanel, BorderLayout.NORTH);
		return wrapperPanel;
	}
	
	/**
	 * Each call drops all rows and creates new ones, so every row starts again with offline status
	 * until the next metadata update.
	 */
	public void updateBrokerListPanel(ArrayList<BrokerDataVO> brokers) {
		
		removeAllBrokers();
		
		for (int i = 0; i < brokers.size(); i++) {
			
			BrokerInfoPanel brokerDataPanel = new BrokerInfoPanel(style, contribution, brokers.get(i));
			
			c.anchor = GridBagConstraints.NORTH;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridx = 0;
			// Rows start at gridy 1. For example, the first broker (i = 0) goes to row 1 and the
			// third broker goes to row 3.
			c.gridy = i+1;
			
			brokerDataPanelList.add(brokerDataPanel);			
			
			brokerListPanel.add(brokerDataPanel, c);
			
		}
		
		revalidate();
		repaint();
	}
	
	/**
	 * Broker entries with no matching row are ignored. When several rows share a name, each of
	 * them gets the status.
	 */
	public void updateBrokersMetadata(ArrayList<BrokerDataVO> brokers) {
		
		for (BrokerDataVO broker : brokers) {
			for ( int i = 0; i < brokerDataPanelList.size(); i++ ) {
				if (brokerDataPanelList.get(i).getBrokerData().brokerName.equals(broker.brokerName)) {
					brokerDataPanelList.get(i).updateStatus(broker.connectStatus);
				}
			}
		}
	}
	
	/**
	 * Removes only the rows tracked in the list from the list panel, then starts a new empty list.
	 */
	public void removeAllBrokers() {
		
		for ( int i = 0; i < brokerDataPanelList.size(); i++ ) {
			brokerListPanel.remove(brokerDataPanelList.get(i));
		}
		
		brokerDataPanelList = new ArrayList<BrokerInfoPanel>();
		
		this.revalidate();
		this.repaint();
	}
}
