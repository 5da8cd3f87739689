/*
 * Drives the MQTT Set program node through its view and contribution callbacks, as a user's edits
 * would, and checks the title, isDefined and the generated script after each change. One test
 * walks the three publish modes in turn on the same node, one checks that a value holding quotes,
 * a hash and a backslash survives loading from the DataModel into a second node, and one checks
 * pose formatting under a German default locale.
 */
package cz.mitavik.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.ProgramNodeContribution;

import cz.mitavik.mqtt.impl.programNodeSet.MqttConnectorSetProgramNodeContribution;
import cz.mitavik.mqtt.impl.programNodeSet.MqttConnectorSetProgramNodeService;
import cz.mitavik.mqtt.impl.programNodeSet.MqttConnectorSetProgramNodeView;
import cz.mitavik.mqtt.impl.installationNode.WithDisplay;

import java.util.Locale;

import org.junit.Test;

import stub.polyscope.Host;
import stub.polyscope.MapDataModel;

/**
 * An MQTT Set node publishes a text, then a variable with a timeout, then the variable
 * on program stop; title, isDefined and script at each step.
 */
public class MqttSetNodeTest {

	@Test
	public void publishTextThenVariableWithTimeoutThenOnStop() {
		StandInHost h = new StandInHost();
		Host.Node<ProgramNodeContribution> node = h.programNode(new MqttConnectorSetProgramNodeService(), new MapDataModel());
		MqttConnectorSetProgramNodeContribution set = (MqttConnectorSetProgramNodeContribution) node.contribution;
		MqttConnectorSetProgramNodeView view = (MqttConnectorSetProgramNodeView) node.view;

		set.openView();
		assertFalse(set.isDefined());
		assertEquals(StandInHost.text("programMQTTSetTitle"), set.getTitle());

		view.tagChanged("cmd");
		view.setSelectedAssignFromValueRadioBtn();
		// onOk stores the entered text as the value; with a tag already chosen the node then
		// counts as defined.
		set.getCallbackValueInput().onOk("hello");
		assertTrue(set.isDefined());
		assertEquals("cmd := hello", set.getTitle());
		// The literal is published on the tag's topic robot/out with broker b1; while the timeout
		// box is unchecked the script carries 5000, compare 2500 below once it is checked.
		assertEquals("sync()\nmqtt_node_set_result = mqtt_rpcf.mqtt_publish(\"robot/out\", \"hello\", 0, False, 5000, \"b1\")\nsync()\n",
				StandInHost.script(set));

		set.openView();
		view.createNewVariable();
		// The variable created just above is the first in the host's list, named var as the title
		// shows.
		view.selectVariable(h.host.api.variables.getAll().iterator().next());
		view.setSelectedAssignFromVarRadioBtn();
		view.setTimeoutChecked(true);
		set.getCallbackTimeoutInput().onOk(2500);
		assertTrue(set.isDefined());
		assertEquals("cmd := var", set.getTitle());
		assertEquals("sync()\nmqtt_node_set_result = mqtt_rpcf.mqtt_publish(\"robot/out\", to_str(var), 0, False, 2500, \"b1\")\nsync()\n",
				StandInHost.script(set));

		set.openView();
		view.publishOnStopChecked(true);
		// With publish on stop checked the node calls mqtt_set_publish_on_stop instead of
		// publishing, and the timeout argument is no longer passed.
		assertEquals("sync()\nmqtt_node_publish_on_stop_result = mqtt_set_publish_on_stop(\"robot/out\", to_str(var), 0, False, \"b1\")\nsync()\n",
				StandInHost.script(set));
	}

	@Test
	public void aValueTextWithSeparatorAndQuotesAndANewVariableAreKept() {
		StandInHost h = new StandInHost();
		MapDataModel model = new MapDataModel();
		Host.Node<ProgramNodeContribution> node = h.programNode(new MqttConnectorSetProgramNodeService(), model);
		MqttConnectorSetProgramNodeContribution set = (MqttConnectorSetProgramNodeContribution) node.contribution;
		MqttConnectorSetProgramNodeView view = (MqttConnectorSetProgramNodeView) node.view;

		set.openView();
		view.tagChanged("cmd");
		view.setSelectedAssignFromValueRadioBtn();
		set.getCallbackValueInput().onOk("say \"a#1\" \\");
		// A second contribution on the same model knows only what was stored, so the checks below
		// test the saved record rather than the first node's fields.
		ProgramNodeContribution again = h.programNode(new MqttConnectorSetProgramNodeService(), model).contribution;
		again.openView();
		assertEquals("cmd := say \"a#1\" \\", again.getTitle());
		// In the script each quote is escaped as \" and the backslash as \\, giving a valid
		// URScript string literal, while the title shows the raw text.
		assertEquals("sync()\nmqtt_node_set_result = mqtt_rpcf.mqtt_publish(\"robot/out\", \"say \\\"a#1\\\" \\\\\", 0, False, 5000, \"b1\")\nsync()\n",
				StandInHost.script(again));

		// A created variable stays selected when another field changes.
		view.setSelectedAssignFromVarRadioBtn();
		// The variable is created after switching to variable mode and a further field is changed
		// afterwards, so a refresh that dropped the selection would change the title.
		view.createNewVariable();
		view.setTimeoutChecked(true);
		assertEquals("cmd := var", set.getTitle());
	}

	@Test
	public void aPickedPoseIsWrittenWithDecimalPointsInACommaLocale() throws Exception {
		// When runElsewhere returns true this run ends early; the checks below run only when it
		// returns false.
		if (WithDisplay.runElsewhere(getClass(), "aPickedPoseIsWrittenWithDecimalPointsInACommaLocale")) {
			return;
		}
		// Locale.GERMANY formats decimals with a comma, so the title check shows the pose is
		// written with points regardless of the default locale.
		Locale.setDefault(Locale.GERMANY);
		Host.Node<ProgramNodeContribution> node = new StandInHost().programNode(new MqttConnectorSetProgramNodeService(), new MapDataModel());
		MqttConnectorSetProgramNodeContribution set = (MqttConnectorSetProgramNodeContribution) node.contribution;
		set.openView();
		((MqttConnectorSetProgramNodeView) node.view).tagChanged("cmd");
		set.setSelectedAssignFromPoseRadioBtn();
		// The answer is queued before getPoseUI opens the dialog; the six numbers become the pose,
		// each shown with two decimals, so 0.1 becomes 0.10 and 0 becomes 0.00.
		WithDisplay.answerNextDialog("0.1,0.2,0.3,0,3.14,0");
		set.getPoseUI();
		assertEquals("cmd := p[0.10,0.20,0.30,0.00,3.14,0.00]", set.getTitle());
	}
}
