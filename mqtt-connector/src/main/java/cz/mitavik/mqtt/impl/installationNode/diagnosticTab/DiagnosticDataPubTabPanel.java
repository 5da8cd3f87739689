/*
 * Builds the diagnostic-data tab: a top row with a broker filter combo and an add button, above a
 * scrolling list with one DiagnosticInfoPanel per DiagnosticDataVO. Add clicks and filter changes
 * go to the installation-node contribution, which pushes state back through updateBrokers,
 * updateDiagnosticDataListPanel and setSelectedFilterAllBrokers. One GridBagConstraints from Style
 * is shared by the header and every list row, so settings left by one placement carry into the
 * next.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.DiagnosticDataVO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DiagnosticDataPubTabPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final MqttConnectorInstallationNodeContribution contribution;
	private Style style;

	private JButton newDiagnosticDataButton;
	private JComboBox<String> filterBrokerName;
	private JLabel filterBrokerNameLabel;
	private ArrayList<DiagnosticInfoPanel> diagnosticTagInfoPanelList;

	private JPanel diagnosticTagListPanel;
	
	private GridBagConstraints c;

	public DiagnosticDataPubTabPanel(Style style, MqttConnectorInstallationNodeContribution contribution) {
		this.style = style;
		this.contribution = contribution;
		
		// Set before any broker list is built, because updateBrokers puts this value first in the
		// filter and the filter listener hands the selected text to the contribution.
		Common.ALL_BROKERS = MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("allBrokers");
		
		diagnosticTagInfoPanelList = new ArrayList<DiagnosticInfoPanel>();
		
		c = style.getDefaultConstraints();

		setLayout(new BorderLayout());

		JPanel firstLinePanel = createFirstLinePanel();
		add(firstLinePanel, BorderLayout.NORTH);

		JScrollPane diagnosticTagListScrollPanel = new JScrollPane(createDiagnosticTagListPanel());
		diagnosticTagListScrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		add(diagnosticTagListScrollPanel, BorderLayout.CENTER);
	}

	private JPanel createFirstLinePanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		p.add(createFilterPanel(), c);

		newDiagnosticDataButton = new JButton(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("addNewDiagnosticData"));
		newDiagnosticDataButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				contribution.addDiagnosticDataBtnClicked();
			}
		});
		c.gridx = 1;
		c.anchor = GridBagConstraints.EAST;
		p.add(newDiagnosticDataButton, c);

		return p;
	}
	private JPanel createFilterPanel() {
		JPanel filterPanel = new JPanel();
		filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.X_AXIS));
		filterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		filterBrokerNameLabel = new JLabel(
				MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("filterByBroker") + ": ");
		filterBrokerName = new JComboBox<String>();
		filterBrokerName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                  contribution.showDiagnosticPanelWithFilter((String) filterBrokerName.getSelectedItem());
			}
		});

		filterPanel.add(filterBrokerNameLabel);
		filterPanel.add(filterBrokerName);
		return filterPanel;
	}

	private JPanel createDiagnosticTagListPanel() {
		// The grid sits in the NORTH of a BorderLayout wrapper so rows keep their preferred height
		// and stack from the top of the scroll viewport instead of being centred.
		JPanel wrapperPanel = new JPanel(new BorderLayout());
		diagnosticTagListPanel = new JPanel(new GridBagLayout());
		wrapperPanel.add(diagnosticTagListPanel, BorderLayout.NORTH);
		return wrapperPanel;
	}

	/**
	 * Rebuilds the list from scratch: old rows are removed first, then each VO gets a fresh row at
	 * gridy i + 1, so three tags land in rows 1, 2 and 3 and row 0 stays empty.
	 */
	public void updateDiagnosticDataListPanel(ArrayList<DiagnosticDataVO> tags) {
		removeAllTags();

		DiagnosticInfoPanel diagnosticTagInfoPanel;
		for (int i = 0; i < tags.size(); i++) {

			diagnosticTagInfoPanel = new DiagnosticInfoPanel(style, contribution, tags.get(i));

			c.anchor = GridBagConstraints.NORTH;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridx = 0;
			c.gridy = i + 1;

			diagnosticTagInfoPanelList.add(diagnosticTagInfoPanel);
			diagnosticTagListPanel.add(diagnosticTagInfoPanel, c);
		}
		revalidate();
		repaint();
	}

	public void updateBrokers(ArrayList<BrokerDataVO> brokers) {
		// One extra slot for the leading ALL_BROKERS entry: brokers A and B give {ALL_BROKERS, A,
		// B}, and no brokers gives just {ALL_BROKERS}.
		String[] names = new String[brokers.size() + 1];
		names[0] = Common.ALL_BROKERS;
		for (int i = 0; i < brokers.size(); i++) {
			names[i + 1] = brokers.get(i).brokerName;
		}
		filterBrokerName.setModel(new DefaultComboBoxModel<String>(names));

	}

	/**
	 * Index 0 is the ALL_BROKERS entry, which exists only after updateBrokers has installed a
	 * model; the initial combo is empty.
	 */
	public void setSelectedFilterAllBrokers() {
		filterBrokerName.setSelectedIndex(0);
	}

	/**
	 * Removes only the rows tracked in the list, then starts a new list so the next update does
	 * not try to remove them again.
	 */
	private void removeAllTags() {
		for (int i = 0; i < diagnosticTagInfoPanelList.size(); i++) {
			diagnosticTagListPanel.remove(diagnosticTagInfoPanelList.get(i));
		}
		diagnosticTagInfoPanelList = new ArrayList<DiagnosticInfoPanel>();
		revalidate();
		repaint();
	}

}
