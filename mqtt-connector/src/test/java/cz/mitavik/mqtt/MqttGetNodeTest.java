package cz.mitavik.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.ProgramNodeContribution;

import cz.mitavik.mqtt.impl.programNodeGet.MqttConnectorGetProgramNodeContribution;
import cz.mitavik.mqtt.impl.programNodeGet.MqttConnectorGetProgramNodeService;
import cz.mitavik.mqtt.impl.programNodeGet.MqttConnectorGetProgramNodeView;

import javax.swing.JTextField;

import org.junit.Test;

import stub.polyscope.Host;
import stub.polyscope.MapDataModel;

/**
 * An MQTT Get node assigns a subscribe tag to a created variable, then waits for a
 * constant value; title, isDefined, its DataModel record loading into a second node, script.
 */
public class MqttGetNodeTest {

	@Test
	public void assignToVariableThenWaitForValue() {
		StandInHost h = new StandInHost();
		MapDataModel model = new MapDataModel();
		Host.Node<ProgramNodeContribution> node = h.programNode(new MqttConnectorGetProgramNodeService(), model);
		MqttConnectorGetProgramNodeContribution get = (MqttConnectorGetProgramNodeContribution) node.contribution;
		MqttConnectorGetProgramNodeView view = (MqttConnectorGetProgramNodeView) node.view;

		get.openView();
		assertFalse(get.isDefined());
		assertEquals(StandInHost.text("programMQTTGetTitle"), get.getTitle());

		view.tagChanged("temp");
		view.createNewVariable();
		get.closeView();
		assertTrue(get.isDefined());
		assertEquals("var := temp", get.getTitle());
		assertEquals("sync()\nglobal var = mqtt_get_parsed_message(\"robot/in\", 0, \"b1\")\nsync()\n", StandInHost.script(get));

		get.openView();
		get.setSelectedAssignToVariableRadioBtn(false);
		view.setSelectedWaitForValueConstantRadioBtn(true);
		view.saveWaitForValueOperator("\u2265");
		get.getCallbackValueInput().onOk("5");
		get.closeView();
		assertTrue(get.isDefined());
		assertEquals("Wait temp \u2265 5", get.getTitle());
		String waitScript = "sync()\nwhile (not(mqtt_get_parsed_message(\"robot/in\", 0, \"b1\")>=5)):\n  sync()\nend\n";
		assertEquals(waitScript, StandInHost.script(get));

		// The record loads back: a second node on the same DataModel shows the same node.
		ProgramNodeContribution again = h.programNode(new MqttConnectorGetProgramNodeService(), model).contribution;
		again.openView();
		assertTrue(again.isDefined());
		assertEquals("Wait temp \u2265 5", again.getTitle());
		assertEquals(waitScript, StandInHost.script(again));

		// The value listener stores the field's text.
		get.getValueUI(new JTextField("6"));
		again.openView();
		assertEquals("Wait temp \u2265 6", again.getTitle());
	}
}
