package cz.mitavik.mqtt.impl.installationNode;

import com.ur.urcap.api.contribution.InstallationNodeContribution;

import cz.mitavik.mqtt.impl.MqttConnectorDaemonService;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import stub.polyscope.Host;
import stub.polyscope.MapDataModel;
import stub.polyscope.ProcessDaemon;

/**
 * The installation node built as the host builds it (the stand-in Host, the plug-in's daemon and
 * installation node services) on an installation kept in a file under target/, so that load()
 * reads back into a new node what the previous one saved. With a daemon, it runs from the
 * plug-in's own daemon folder; without, the daemon contribution gets a class loader lacking that
 * folder and cannot start it.
 */
final class NodeFixture {

	final File dir;
	final Host host = new Host();
	final MqttConnectorDaemonService daemonService = new MqttConnectorDaemonService();
	MqttConnectorInstallationNodeContribution node;
	Container panel;

	NodeFixture(boolean withDaemon) throws IOException {
		dir = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "installation").toFile();
		ClassLoader loader = withDaemon ? NodeFixture.class.getClassLoader() : new URLClassLoader(new URL[0], null);
		host.initDaemon(daemonService, new ProcessDaemon(daemonService, loader, dir));
		load();
	}

	/** Opens the installation file again in a new node, as loading the installation does. */
	MqttConnectorInstallationNodeContribution load() throws IOException {
		Host.Node<InstallationNodeContribution> n = host.createInstallationNode(
				new MqttConnectorInstallationNodeService(daemonService), new MapDataModel(new File(dir, "installation.properties")));
		node = (MqttConnectorInstallationNodeContribution) n.contribution;
		panel = n.panel;
		return node;
	}

	void close() {
		daemonService.getDaemon().stop();
		delete(dir);
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	static String text(String key) {
		return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey(key);
	}

	/** Every component of that type under c, in the order they were added. */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	static <T> T first(Container c, Class<T> type) {
		return all(c, type).get(0);
	}

	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	static BrokerDataVO broker(String name) {
		BrokerDataVO b = new BrokerDataVO();
		b.brokerName = name;
		b.hostname = "127.0.0.1";
		b.username = b.password = b.clientId = "";
		b.importedCaCertName = b.importedClientCertName = "";
		b.importedPrivateKeyFileName = b.importedPrivateKeyFilePassword = "";
		return b;
	}

	static TagDataVO tag(String name, String broker) {
		TagDataVO t = new TagDataVO(name + "-guid");
		t.name = name;
		t.broker = broker;
		t.topic = "t/" + name;
		t.publish = true;
		return t;
	}
}
