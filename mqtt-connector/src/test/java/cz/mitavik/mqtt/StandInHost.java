package cz.mitavik.mqtt;

import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import cz.mitavik.mqtt.impl.MqttConnectorDaemonService;
import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeService;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;
import cz.mitavik.mqtt.impl.vo.enums.TypeEnum;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import stub.polyscope.Host;
import stub.polyscope.MapDataModel;
import stub.polyscope.ProcessDaemon;
import stub.polyscope.TextScriptWriter;

/**
 * The plug-in's services joined by the host stand-in, with no daemon (switched off in the
 * installation; its contribution has a class loader without the daemon folder) and an in-memory
 * installation holding broker "b1", subscribe tag "temp" (INT, topic robot/in, default 0) and
 * publish tag "cmd" (STRING, topic robot/out), entered through the installation contribution.
 */
final class StandInHost {

	final Host host = new Host();
	final MqttConnectorInstallationNodeContribution installation;

	StandInHost() {
		MqttConnectorDaemonService daemonService = new MqttConnectorDaemonService();
		ClassLoader withoutDaemon = new URLClassLoader(new URL[0], null);
		host.initDaemon(daemonService, new ProcessDaemon(daemonService, withoutDaemon, new File("target/stand-in-daemon")));
		MapDataModel model = new MapDataModel();
		// Switched off: else the node's daemon thread waits 15 s for ours and then syncs this
		// installation into whatever daemon listens on 127.0.0.1:9150 by then (another test's).
		model.set("daemonEnabled", false);
		installation = (MqttConnectorInstallationNodeContribution) host.createInstallationNode(
				new MqttConnectorInstallationNodeService(daemonService), model).contribution;

		BrokerDataVO broker = new BrokerDataVO();
		broker.brokerName = "b1";
		broker.hostname = "127.0.0.1";
		broker.username = broker.password = broker.clientId = "";
		broker.importedCaCertName = broker.importedClientCertName = "";
		broker.importedPrivateKeyFileName = broker.importedPrivateKeyFilePassword = "";
		assertTrue(installation.saveBrokerData(broker));
		assertTrue(installation.saveTagData(tag("sub-1", "temp", "robot/in", false, TypeEnum.INT, "0")));
		assertTrue(installation.saveTagData(tag("pub-1", "cmd", "robot/out", true, TypeEnum.STRING, "")));
	}

	private static TagDataVO tag(String guid, String name, String topic, boolean publish, TypeEnum type, String defaultValue) {
		TagDataVO t = new TagDataVO(guid);
		t.name = name;
		t.broker = "b1";
		t.topic = topic;
		t.publish = publish;
		t.type = type;
		t.defaultValue = defaultValue;
		return t;
	}

	Host.Node<ProgramNodeContribution> programNode(SwingProgramNodeService<?, ?> service, DataModel model) {
		return host.createProgramNode(service, model);
	}

	static String text(String key) {
		return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey(key);
	}

	static String script(ProgramNodeContribution node) {
		TextScriptWriter writer = new TextScriptWriter();
		node.generateScript(writer);
		return writer.getScript();
	}
}
