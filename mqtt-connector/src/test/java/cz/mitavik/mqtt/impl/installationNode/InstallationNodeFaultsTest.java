/*
 * Checks four installation-node behaviours: removing a broker deletes its tags from the saved
 * data; the diagnostic tab's broker filter shows only that broker's entries; tags shown again
 * after a filter each get their own grid row; and choosing VERSION_MESSAGE in the new-diagnostic
 * form shows only its panel, with every flag set after Select All. Each test populates the node
 * through its save methods and opens and closes the view before searching the panel. It finds
 * components by type and closes the fixture in a finally block.
 */
package cz.mitavik.mqtt.impl.installationNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cz.mitavik.mqtt.impl.installationNode.diagnosticTab.DiagnosticDataNewPubPanel;
import cz.mitavik.mqtt.impl.installationNode.diagnosticTab.DiagnosticDataPubTabPanel;
import cz.mitavik.mqtt.impl.installationNode.diagnosticTab.DiagnosticInfoPanel;
import cz.mitavik.mqtt.impl.installationNode.diagnosticTab.VersionMessagePanel;
import cz.mitavik.mqtt.impl.vo.DiagnosticDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;
import cz.mitavik.mqtt.impl.vo.enums.UrClientDataStructsEnum;
import cz.mitavik.mqtt.impl.vo.urclient.VersionMessagePublishFlag;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * Installation node, behind its "daemon not running" screen: removing a broker, the tags and
 * diagnostic tabs' broker filters, the diagnostic form's version message flags.
 */
public class InstallationNodeFaultsTest {

	@Test
	public void removingABrokerRemovesEveryOneOfItsTags() throws Exception {
		// When WithDisplay.runElsewhere returns true, this run ends at once and does no checks of
		// its own.
		if (WithDisplay.runElsewhere(getClass(), "removingABrokerRemovesEveryOneOfItsTags")) {
			return;
		}
		NodeFixture f = new NodeFixture(false);
		try {
			f.node.saveBrokerData(NodeFixture.broker("A"));
			f.node.saveBrokerData(NodeFixture.broker("B"));
			for (String name : new String[] {"a1", "a2", "a3"}) {
				f.node.saveTagData(NodeFixture.tag(name, "A"));
			}
			f.node.saveTagData(NodeFixture.tag("b1", "B"));

			// Registered before the removal call, so that any dialog the click opens gets
			// answered.
			WithDisplay.answerNextDialog();
			// Element 0 is broker A, saved first. Its tags a1 to a3 should all go, leaving only
			// b1.
			f.node.removeBrokerBtnClicked(f.node.getBrokersData().get(0));

			List<String> names = new ArrayList<String>();
			// f.load() reads the saved installation back, so the check covers persisted data and
			// not only the node's memory.
			for (TagDataVO t : f.load().getTagsData()) {
				names.add(t.name);
			}
			assertEquals("[b1]", names.toString());
		} finally {
			f.close();
		}
	}

	@Test
	public void diagnosticFilterShowsOnlyThatBrokersEntries() throws Exception {
		NodeFixture f = new NodeFixture(false);
		try {
			for (String broker : new String[] {"A", "B"}) {
				f.node.saveBrokerData(NodeFixture.broker(broker));
				DiagnosticDataVO d = new DiagnosticDataVO();
				d.pub_config.brokerName = broker;
				d.pub_config.topicPrefix = "diag/" + broker;
				// Each broker gets one diagnostic entry whose topic prefix names it, for example
				// diag/B, so the rows shown can be told apart by prefix.
				assertTrue(f.node.saveDiagData(d, ""));
			}
			f.node.openView();
			f.node.closeView();
			DiagnosticDataPubTabPanel tab = NodeFixture.first(f.panel, DiagnosticDataPubTabPanel.class);

			NodeFixture.first(tab, JComboBox.class).setSelectedItem("B");

			List<String> shown = new ArrayList<String>();
			for (DiagnosticInfoPanel row : NodeFixture.all(tab, DiagnosticInfoPanel.class)) {
				for (JLabel label : NodeFixture.all(row, JLabel.class)) {
					// Only labels starting with the translated topic-prefix text are collected, so
					// the other labels in each row are ignored.
					if (label.getText().startsWith(NodeFixture.text("urClientTopicPrefix"))) {
						shown.add(label.getText());
					}
				}
			}
			assertEquals("[" + NodeFixture.text("urClientTopicPrefix") + ": diag/B]", shown.toString());
		} finally {
			f.close();
		}
	}

	@Test
	public void tagsShownAgainAfterAFilterEachHaveTheirOwnRow() throws Exception {
		NodeFixture f = new NodeFixture(false);
		try {
			f.node.saveBrokerData(NodeFixture.broker("A"));
			f.node.saveBrokerData(NodeFixture.broker("B"));
			f.node.saveTagData(NodeFixture.tag("a1", "A"));
			f.node.saveTagData(NodeFixture.tag("b1", "B"));
			// The tags are saved in the order A, B, A, so filtering and then going back to index 0
			// must re-add interleaved rows.
			f.node.saveTagData(NodeFixture.tag("a2", "A"));
			f.node.openView();
			f.node.closeView();
			TagsTabPanel tab = NodeFixture.first(f.panel, TagsTabPanel.class);

			JComboBox<?> filter = NodeFixture.first(tab, JComboBox.class);
			filter.setSelectedItem("A");
			filter.setSelectedIndex(0);

			Set<Integer> rows = new HashSet<Integer>();
			for (TagInfoPanel row : NodeFixture.all(tab, TagInfoPanel.class)) {
				// The Set drops repeated gridy values. If two rows shared one grid row, the size
				// would fall below 3.
				rows.add(((GridBagLayout) row.getParent().getLayout()).getConstraints(row).gridy);
			}
			assertEquals(3, rows.size());
		} finally {
			f.close();
		}
	}

	@Test
	public void versionMessageFlagsCanBeShownAndSelected() throws Exception {
		NodeFixture f = new NodeFixture(false);
		try {
			f.node.addDiagnosticDataBtnClicked();
			DiagnosticDataNewPubPanel form = NodeFixture.first(f.panel, DiagnosticDataNewPubPanel.class);
			JComboBox<?> structs = null;
			for (JComboBox<?> combo : NodeFixture.all(form, JComboBox.class)) {
				// The last combo whose first item is a UrClientDataStructsEnum is kept as the
				// structure selector.
				structs = combo.getItemAt(0) instanceof UrClientDataStructsEnum ? combo : structs;
			}
			Object versionMessage = null;
			for (int i = 0; i < structs.getItemCount(); i++) {
				// The match is made on toString, so the enum constant is found by its printed
				// name.
				if (structs.getItemAt(i).toString().equals("VERSION_MESSAGE")) {
					versionMessage = structs.getItemAt(i);
				}
			}
			assertNotNull("no VERSION_MESSAGE in " + structs.getItemCount() + " structures", versionMessage);

			structs.setSelectedItem(versionMessage);
			NodeFixture.button(form, NodeFixture.text("urClientSelectAll")).doClick();

			VersionMessagePanel panel = NodeFixture.first(form, VersionMessagePanel.class);
			int visible = 0;
			// Counts the visible siblings of the VersionMessagePanel. Exactly one, the panel
			// itself, may be visible.
			for (Component structPanel : panel.getParent().getComponents()) {
				visible += structPanel.isVisible() ? 1 : 0;
			}
			assertTrue(panel.isVisible());
			assertEquals(1, visible);
			VersionMessagePublishFlag flags = panel.getData();
			// After Select All, all ten flags of the version message must be true.
			assertTrue(flags.timestamp && flags.source && flags.robotMessageType && flags.projectNameSize && flags.projectName
					&& flags.majorVersion && flags.minorVersion && flags.bugfixVersion && flags.buildNumber && flags.buildDate);
		} finally {
			f.close();
		}
	}
}
