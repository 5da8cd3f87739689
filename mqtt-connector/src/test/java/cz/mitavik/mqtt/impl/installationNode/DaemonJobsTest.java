package cz.mitavik.mqtt.impl.installationNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ur.urcap.api.contribution.InstallationNodeContribution;

import cz.mitavik.mqtt.impl.MqttConnectorDaemonService;
import cz.mitavik.mqtt.impl.XmlRpcDaemonInterface;
import cz.mitavik.mqtt.impl.helpers.DataModelHelper;
import cz.mitavik.mqtt.impl.vo.BrokerComparableVO;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.DiagnosticDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;
import cz.mitavik.mqtt.impl.vo.enums.LogLevelEnum;
import cz.mitavik.mqtt.impl.vo.enums.TypeEnum;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.MethodSorters;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

import stub.polyscope.Host;
import stub.polyscope.MapDataModel;
import stub.polyscope.ProcessDaemon;
import stub.polyscope.TextScriptWriter;

/**
 * The daemon, brokers, tags, diagnostics and script calls, with the daemon stand-in (stubs/mqtt-daemon) and mosquitto
 * on 127.0.0.1:1883. The installation node starts the daemon as the host does (its daemon service,
 * the stand-in's ProcessDaemon running the launcher from the plug-in's classes) on an installation
 * that already holds a broker, a subscribe tag and a diagnostics entry; every test then goes
 * through the node's handlers, called on the Swing event thread as the host does, and reads the
 * daemon's state with the plug-in's own XmlRpcDaemonInterface. The licence check stays in force
 * (the stand-in's serial fails it). Removing a broker asks for a confirmation, which needs a
 * display: without one, the whole class runs again in a child JVM under xvfb-run (UnderDisplay).
 */
@RunWith(DaemonJobsTest.UnderDisplay.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DaemonJobsTest {

	static final String RUN = Long.toString(System.currentTimeMillis(), 36) + new Random().nextInt(1000);
	static final String SYNCED = "djt-sync-" + RUN;
	static final String SAVED = "djt-save-" + RUN;
	static final String DIAG = "djt-diag-" + RUN;
	static final String TOPICS = "djt/" + RUN + "/";
	static final File DAEMON_LOG = new File("/var/4Each/mqtt-connector/Log/daemon.log");

	static final XmlRpcDaemonInterface daemon = new XmlRpcDaemonInterface("127.0.0.1", 9150);

	static File dir;
	static MqttConnectorDaemonService daemonService;
	static Host host;
	static MqttConnectorInstallationNodeContribution node;
	static JPanel panel;

	// ------------------------------------------------------------------ one daemon start

	@BeforeClass
	public static void startTheDaemonThroughTheInstallationNode() throws Exception {
		assertTrue("mosquitto must listen on 127.0.0.1:1883 (mosquitto -d)", listening(1883));
		waitUntil("port 9150 free (another daemon still running)", 15000, new Check() {
			public boolean ok() {
				return !listening(9150);
			}
		});
		dir = Files.createTempDirectory("daemon-jobs").toFile();

		// The installation as saved before: a broker with a subscribe tag and a diagnostics entry.
		MapDataModel saved = new MapDataModel(new File(dir, "installation.properties"));
		DataModelHelper.setInstallationModel(saved);
		DataModelHelper.saveBrokersData(list(NodeFixture.broker(SYNCED)));
		DataModelHelper.saveTagsData(list(subscribeTag("sync-tag", SYNCED, TOPICS + "sync", TypeEnum.STRING, "")));
		DataModelHelper.saveDiagnosticData(list(diagnostics(SYNCED, TOPICS + "robot")));

		daemonService = new MqttConnectorDaemonService();
		host = new Host();
		host.initDaemon(daemonService, new ProcessDaemon(daemonService, DaemonJobsTest.class.getClassLoader(), dir));
		load();
	}

	@AfterClass
	public static void stopTheDaemonAndDeleteTheBrokers() throws Exception {
		try {
			if (node != null) {
				awaitNodeThreads();
				for (String name : new String[] {SYNCED, SAVED, DIAG}) {
					daemon.mqttDeleteBroker(name, false);
				}
				daemon.save_config();
			}
		} finally {
			if (daemonService != null && daemonService.getDaemon() != null) {
				daemonService.getDaemon().stop();
			}
			if (dir != null) {
				NodeFixture.delete(dir);
			}
		}
	}

	/** Opens the installation (file) in a new node, as loading the installation does. */
	static void load() throws Exception {
		onEdt(new Action() {
			public void run() throws Exception {
				Host.Node<InstallationNodeContribution> n = host.createInstallationNode(
						new MqttConnectorInstallationNodeService(daemonService), new MapDataModel(new File(dir, "installation.properties")));
				node = (MqttConnectorInstallationNodeContribution) n.contribution;
				panel = n.panel;
			}
		});
	}

	@Test
	public void job02_theNodeStartsTheDaemonAndSyncsTheInstallationOnce() throws Exception {
		final String hash = hashOf(SYNCED);
		waitUntil("the daemon's MD5 list holds the plug-in's hash of " + SYNCED, 20000, new Check() {
			public boolean ok() {
				return daemon.getBrokersMd5List().contains(hash);
			}
		});
		awaitStatus(SYNCED, "IS_CONNECTED");
		awaitNodeThreads(); // the first node's daemon thread has finished its sync
		// The sync also deleted whatever else the daemon had restored.
		assertEquals(Collections.singletonList(hash), daemon.getBrokersMd5List());

		// A second sync: a new node on the same installation (as reopening the installation does).
		assertTrue(daemon.setLogLevel(LogLevelEnum.DEBUG));
		try {
			List<String> before = sorted(daemon.getBrokersMd5List());
			long from = DAEMON_LOG.length();
			load();
			String calls = awaitLog(from, "call get_broker_connect_status[" + SYNCED + "]", 20000);
			assertTrue(calls, calls.contains("call get_clients_md5_list"));
			for (String resent : new String[] {"call mqtt_initialize", "call mqtt_delete_broker", "call mqtt_subscribe",
					"call register_ur_client"}) {
				assertFalse("second sync sent " + resent + ":\n" + calls, calls.contains(resent));
			}
			assertEquals(before, sorted(daemon.getBrokersMd5List()));
			assertEquals("IS_CONNECTED", daemon.getBrokerConnectStatus(SYNCED));
		} finally {
			daemon.setLogLevel(LogLevelEnum.STANDARD);
		}
	}

	@Test
	public void job05_aSavedBrokerConnectsAndARemovedOneIsNotFound() throws Exception {
		final BrokerDataVO b = NodeFixture.broker(SAVED);
		onEdt(new Action() {
			public void run() {
				node.saveBrokerBtnClicked(b);
			}
		});
		awaitStatus(SAVED, "IS_CONNECTED");
		assertTrue(daemon.getBrokersMd5List().contains(hashOf(SAVED)));

		answerNextConfirmation();
		onEdt(new Action() {
			public void run() {
				node.removeBrokerBtnClicked(brokerNamed(SAVED));
			}
		});
		assertFalse(node.brokerExist(SAVED));
		assertEquals("NOT_FOUND", daemon.getBrokerConnectStatus(SAVED));
	}

	@Test
	public void job06_aSubscribeTagShowsWhatIsPublishedUntilItIsRemoved() throws Exception {
		final String topic = TOPICS + "live";
		final String markerTopic = TOPICS + "marker";
		saveTag(subscribeTag("djt-live", SYNCED, topic, TypeEnum.STRING, ""));
		saveTag(subscribeTag("djt-marker", SYNCED, markerTopic, TypeEnum.STRING, ""));
		onEdt(new Action() {
			public void run() {
				node.openView();
			}
		});
		try {
			final String value = "value-" + RUN;
			publishUntil(topic, value, "the Tags tab shows " + value, new Check() {
				public boolean ok() throws Exception {
					return value.equals(tagNamed("djt-live").value) && labelShows(value);
				}
			});

			final TagDataVO live = tagNamed("djt-live");
			onEdt(new Action() {
				public void run() {
					node.removeTagBtnClicked(live);
				}
			});
			assertTrue(daemon.mqttGetMessage(live).startsWith("NG-CODE"));
			// A later message on the removed tag's topic, then one on a topic still subscribed:
			// once the second arrives, the first would have too.
			mosquittoPub(topic, "late-" + RUN);
			final TagDataVO marker = tagNamed("djt-marker");
			publishUntil(markerTopic, "marker-" + RUN, "the marker arrives", new Check() {
				public boolean ok() {
					return ("marker-" + RUN).equals(daemon.mqttGetMessage(marker));
				}
			});
			String reply = daemon.mqttGetMessage(live);
			assertTrue(reply, reply.startsWith("NG-CODE"));
			assertFalse(labelShows("late-" + RUN));
		} finally {
			onEdt(new Action() {
				public void run() {
					node.closeView();
				}
			});
		}
	}

	@Test
	public void job08_aSavedDiagnosticsEntryIsRegisteredWithTheDaemon() throws Exception {
		final BrokerDataVO b = NodeFixture.broker(DIAG);
		onEdt(new Action() {
			public void run() {
				node.saveBrokerBtnClicked(b);
			}
		});
		final String withoutEntry = hashOf(DIAG);
		assertTrue(daemon.getBrokersMd5List().contains(withoutEntry));

		final DiagnosticDataVO d = diagnostics(DIAG, TOPICS + "diag");
		onEdt(new Action() {
			public void run() {
				node.saveDiagnosticBtnClicked(d, "");
			}
		});
		assertTrue(node.diagDataExist(DIAG));
		String withEntry = hashOf(DIAG);
		assertFalse(withEntry.equals(withoutEntry));
		List<String> md5 = daemon.getBrokersMd5List();
		assertTrue("daemon " + md5 + " lacks " + withEntry, md5.contains(withEntry));
		assertFalse(md5.contains(withoutEntry));
	}

	@Test
	public void job12_theScriptsCallsReachTheBrokerAndComeBackRight() throws Exception {
		final String script = installationScript();
		final XmlRpcClient rpc = scriptClient(script);
		String[][] cases = {
				// tag type, default as to_str gives it, payload as to_str gives it, expected reply
				{"INT", "0", "3.5", "NUMERIC|[3.5]"},
				{"BOOLEAN", "False", "True", "BOOLEAN|[1]"},
				{"FLOAT_ARRAY", "[0, 0, 0]", "[1.5, -2, 3]", "NUMERIC_ARRAY|[1.5,-2,3]"},
				{"POSE_VARIABLE", "p[0, 0, 0, 0, 0, 0]", "p[0.1, 0.2, 0.3, 0, 3.14, -1]", "POSE|p[0.1,0.2,0.3,0,3.14,-1]"},
		};
		for (String[] c : cases) {
			saveTag(subscribeTag("djt-" + c[0], SYNCED, TOPICS + c[0], TypeEnum.valueOf(c[0]), c[1]));
		}
		awaitStatus(SYNCED, "IS_CONNECTED");
		for (final String[] c : cases) {
			final Map<String, Object> v = values("topic", TOPICS + c[0], "message", c[2], "qos", 1, "retain", false,
					"default_value", c[1], "broker", SYNCED);
			Object published = call(rpc, script, "mqtt_publish", v);
			assertFalse("" + published, ("" + published).contains("NG-CODE"));
			final String[] reply = new String[1];
			waitUntil(c[0] + " comes back through mosquitto", 10000, new Check() {
				public boolean ok() throws Exception {
					reply[0] = (String) call(rpc, script, "mqtt_get_parsed_message", v);
					return !reply[0].contains("NG-CODE");
				}
			});
			assertEquals(c[3], reply[0]);
			assertEquals(Arrays.asList(numbers(c[2])), scriptParse(reply[0], c[1]));
		}

		// An unknown broker answers an NG-CODE (the script then uses the default).
		Object unknown = call(rpc, script, "mqtt_get_parsed_message",
				values("topic", TOPICS + "INT", "default_value", "0", "broker", "djt-no-such-broker"));
		assertTrue("" + unknown, ("" + unknown).contains("NG-CODE"));

		// Publish on stop: sent once the program's keep-alives stop, not before.
		String stopTopic = TOPICS + "stop";
		String bye = "bye-" + RUN;
		try {
			assertTrue(script.contains("mqtt_rpcf.urscript_keep_alive()"));
			rpc.execute("urscript_keep_alive", new Object[0]);
			Object set = call(rpc, script, "mqtt_set_publish_on_stop",
					values("topic", stopTopic, "message", bye, "qos", 1, "retained", true, "broker", SYNCED));
			assertFalse("" + set, ("" + set).contains("NG-CODE"));
			rpc.execute("urscript_keep_alive", new Object[0]);
			long lastKeepAlive = System.currentTimeMillis();
			assertEquals(null, mosquittoSubRetained(stopTopic));
			String got = null;
			for (long end = lastKeepAlive + 25000; got == null && System.currentTimeMillis() < end; ) {
				got = mosquittoSubRetained(stopTopic);
			}
			assertEquals(bye, got);
			assertTrue(System.currentTimeMillis() - lastKeepAlive > 5000);
		} finally {
			new ProcessBuilder("mosquitto_pub", "-h", "127.0.0.1", "-t", stopTopic, "-r", "-n").start().waitFor(5, TimeUnit.SECONDS);
		}
	}

	// ------------------------------------------------------------------ the generated script's calls

	static String installationScript() throws Exception {
		final TextScriptWriter writer = new TextScriptWriter();
		onEdt(new Action() {
			public void run() {
				node.generateScript(writer);
			}
		});
		return writer.getScript();
	}

	/** The XML-RPC client the script's rpc_factory line names. */
	static XmlRpcClient scriptClient(String script) throws Exception {
		Matcher m = Pattern.compile("rpc_factory\\(\"xmlrpc\", *\"([^\"]+)\"\\)").matcher(script);
		assertTrue(m.find());
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL(m.group(1)));
		config.setConnectionTimeout(2000);
		config.setReplyTimeout(10000);
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		return client;
	}

	/**
	 * Calls method as the script's first "mqtt_rpcf.method(...)" line does: each argument is a
	 * name looked up in values, to_str(name) (values hold the text to_str gives), a number or a
	 * string literal.
	 */
	static Object call(XmlRpcClient rpc, String script, String method, Map<String, Object> values) throws Exception {
		Matcher m = Pattern.compile("mqtt_rpcf\\." + method + "\\((.*)\\)\\s*$", Pattern.MULTILINE).matcher(script);
		assertTrue("the script calls " + method, m.find());
		List<Object> args = new ArrayList<Object>();
		for (String a : m.group(1).split(",\\s*")) {
			Matcher toStr = Pattern.compile("to_str\\((\\w+)\\)").matcher(a);
			if (toStr.matches()) {
				args.add(String.valueOf(value(values, toStr.group(1))));
			} else if (a.matches("-?\\d+")) {
				args.add(Integer.valueOf(a));
			} else if (a.startsWith("\"")) {
				args.add(a.substring(1, a.length() - 1));
			} else {
				args.add(value(values, a));
			}
		}
		return rpc.execute(method, args);
	}

	private static Object value(Map<String, Object> values, String name) {
		assertTrue("no value for script argument " + name, values.containsKey(name));
		return values.get(name);
	}

	static Map<String, Object> values(Object... pairs) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			v.put((String) pairs[i], pairs[i + 1]);
		}
		return v;
	}

	/**
	 * What the generated mqtt_get_parsed_message makes of a reply (its NG-CODE and type checks, and
	 * parse_num_array reading 6 elements for "p", else as many as the default has), as numbers
	 * (booleans as 1/0).
	 */
	static List<Double> scriptParse(String reply, String defaultText) {
		assertFalse(reply.contains("NG-CODE"));
		int bar = reply.indexOf('|');
		String type = reply.substring(0, bar);
		String value = reply.substring(bar + 1);
		assertTrue(type, Arrays.asList("NUMERIC", "BOOLEAN", "NUMERIC_ARRAY", "BOOLEAN_ARRAY", "POSE").contains(type));
		assertFalse(value.contains("nan") || value.contains("ERROR"));
		int count = value.startsWith("p") ? 6 : defaultText.startsWith("[") || defaultText.startsWith("p[") ? numbers(defaultText).length : 1;
		List<Double> out = new ArrayList<Double>();
		int c = value.indexOf('[');
		for (int i = 0; i < count; i++) {
			int n = value.indexOf(',', c + 1);
			if (n < 0) {
				n = value.indexOf(']', c + 1);
			}
			double d = Double.parseDouble(value.substring(c + 1, n));
			out.add(type.startsWith("BOOLEAN") ? (d == 1 ? 1.0 : 0.0) : d);
			c = n;
		}
		return out;
	}

	/** The numbers in a to_str text ("3.5", "True", "[1, 2]", "p[...]"), booleans as 1/0. */
	static Double[] numbers(String text) {
		String t = text.replaceAll("[p\\[\\]\\s]", "");
		List<Double> out = new ArrayList<Double>();
		for (String e : t.split(",")) {
			out.add(e.equals("True") ? 1.0 : e.equals("False") ? 0.0 : Double.valueOf(e));
		}
		return out.toArray(new Double[0]);
	}

	// ------------------------------------------------------------------ installation data

	static TagDataVO subscribeTag(String name, String broker, String topic, TypeEnum type, String defaultValue) {
		TagDataVO t = new TagDataVO(name + "-" + RUN);
		t.name = name;
		t.broker = broker;
		t.topic = topic;
		t.type = type;
		t.defaultValue = defaultValue;
		t.publish = false;
		return t;
	}

	static DiagnosticDataVO diagnostics(String broker, String prefix) {
		DiagnosticDataVO d = new DiagnosticDataVO();
		d.pub_config.brokerName = broker;
		d.pub_config.topicPrefix = prefix;
		d.pub_config.publishPeriodSeconds = 2.5;
		d.tool_data.toolTemperature = true;
		d.cartesian_info.x = true;
		return d;
	}

	static <T> ArrayList<T> list(T item) {
		return new ArrayList<T>(Collections.singletonList(item));
	}

	static void saveTag(final TagDataVO t) throws Exception {
		onEdt(new Action() {
			public void run() {
				node.saveTagBtnClicked(t);
			}
		});
		assertTrue(node.tagGuidExist(t.guid));
	}

	static BrokerDataVO brokerNamed(String name) {
		for (BrokerDataVO b : node.getBrokersData()) {
			if (b.brokerName.equals(name)) {
				return b;
			}
		}
		throw new AssertionError("no broker " + name);
	}

	static TagDataVO tagNamed(String name) throws Exception {
		final TagDataVO[] found = new TagDataVO[1];
		onEdt(new Action() {
			public void run() {
				for (TagDataVO t : node.getTagsData()) {
					found[0] = t.name.equals(name) ? t : found[0];
				}
			}
		});
		assertNotNull("no tag " + name, found[0]);
		return found[0];
	}

	/** The plug-in's own hash of that broker with the node's tags and diagnostics. */
	static String hashOf(String brokerName) {
		return new BrokerComparableVO(brokerNamed(brokerName), node.getTagsData(), node.getDiagnosticTagData()).calculateMD5();
	}

	/** A label of the installation screen reads "<tagsActualValue>: value". */
	static boolean labelShows(String value) throws Exception {
		final String text = NodeFixture.text("tagsActualValue") + ": " + value;
		final boolean[] shown = new boolean[1];
		onEdt(new Action() {
			public void run() {
				for (JLabel l : NodeFixture.all(panel, JLabel.class)) {
					shown[0] |= text.equals(l.getText());
				}
			}
		});
		return shown[0];
	}

	// ------------------------------------------------------------------ daemon, broker, waiting

	static void awaitStatus(final String broker, final String status) throws Exception {
		waitUntil(broker + " " + status, 15000, new Check() {
			public boolean ok() {
				return status.equals(daemon.getBrokerConnectStatus(broker));
			}
		});
	}

	/** Waits until the daemon log, from that offset, holds text; returns that part of the log. */
	static String awaitLog(final long from, final String text, long ms) throws Exception {
		final String[] log = new String[1];
		waitUntil("daemon log: " + text, ms, new Check() {
			public boolean ok() throws IOException {
				RandomAccessFile f = new RandomAccessFile(DAEMON_LOG, "r");
				try {
					byte[] b = new byte[(int) Math.max(0, f.length() - from)];
					f.seek(from);
					f.readFully(b);
					log[0] = new String(b, StandardCharsets.UTF_8);
				} finally {
					f.close();
				}
				return log[0].contains(text);
			}
		});
		return log[0];
	}

	/** Publishes with mosquitto_pub, again every second, until check holds (the daemon subscribes in the background). */
	static void publishUntil(String topic, String payload, String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			mosquittoPub(topic, payload);
			for (long next = System.currentTimeMillis() + 1000; System.currentTimeMillis() < next; Thread.sleep(100)) {
				if (check.ok()) {
					return;
				}
			}
		}
		fail("timed out: " + what);
	}

	static void mosquittoPub(String topic, String payload) throws Exception {
		Process p = new ProcessBuilder("mosquitto_pub", "-h", "127.0.0.1", "-p", "1883", "-t", topic, "-m", payload)
				.redirectErrorStream(true).start();
		assertTrue(p.waitFor(10, TimeUnit.SECONDS));
		assertEquals("mosquitto_pub " + topic, 0, p.exitValue());
	}

	/** The retained message on topic, or null when mosquitto holds none (waits 1 s). */
	static String mosquittoSubRetained(String topic) throws Exception {
		Process p = new ProcessBuilder("mosquitto_sub", "-h", "127.0.0.1", "-p", "1883", "-t", topic, "-C", "1", "-W", "1")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		byte[] out = readAll(p);
		assertTrue(p.waitFor(10, TimeUnit.SECONDS));
		return p.exitValue() == 0 ? new String(out, StandardCharsets.UTF_8).trim() : null;
	}

	private static byte[] readAll(Process p) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = p.getInputStream().read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static boolean listening(int port) {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// nothing
			}
		}
	}

	/**
	 * Waits for the daemon threads of installation nodes in this JVM (applyDesiredDaemonStatus:
	 * up to 15 s for the daemon, then a sync with the most recent node's installation).
	 */
	static void awaitNodeThreads() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		String prefix = MqttConnectorInstallationNodeContribution.class.getName() + "$";
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			boolean nodeThread = false;
			for (StackTraceElement frame : e.getValue()) {
				String c = frame.getClassName();
				if (c.equals("java.util.TimerThread") || c.equals("java.awt.EventDispatchThread")) {
					nodeThread = false; // a UI timer or the event thread: they never end
					break;
				}
				nodeThread |= c.startsWith(prefix) && frame.getMethodName().equals("run");
			}
			if (nodeThread && e.getKey() != Thread.currentThread()) {
				e.getKey().join(Math.max(1, end - System.currentTimeMillis()));
			}
		}
	}

	static List<String> sorted(List<String> l) {
		List<String> s = new ArrayList<String>(l);
		Collections.sort(s);
		return s;
	}

	interface Check {
		boolean ok() throws Exception;
	}

	interface Action {
		void run() throws Exception;
	}

	static void waitUntil(String what, long ms, Check check) throws Exception {
		for (long end = System.currentTimeMillis() + ms; !check.ok(); Thread.sleep(100)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out: " + what);
			}
		}
	}

	/** Runs on the Swing event thread, as the host calls the node. */
	static void onEdt(final Action a) throws Exception {
		final Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					a.run();
				} catch (Exception e) {
					thrown[0] = e;
				}
			}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	/** Answers the next confirmation dialog with Yes, as the user does. */
	static void answerNextConfirmation() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
					for (java.awt.Window w : java.awt.Window.getWindows()) {
						if (w instanceof javax.swing.JDialog && w.isShowing()) {
							final List<javax.swing.JOptionPane> panes = NodeFixture.all((javax.swing.JDialog) w, javax.swing.JOptionPane.class);
							if (!panes.isEmpty()) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										panes.get(0).setValue(javax.swing.JOptionPane.YES_OPTION);
									}
								});
								return;
							}
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	// ------------------------------------------------------------------ running with a display

	/**
	 * With a display, runs the class as usual. Headless (surefire sets java.awt.headless), runs
	 * the whole class once in a child JVM under xvfb-run and reports each test's outcome there as
	 * its own, so the tests share one daemon start and may show the confirmation dialog.
	 */
	public static class UnderDisplay extends BlockJUnit4ClassRunner {

		public UnderDisplay(Class<?> c) throws InitializationError {
			super(c);
		}

		@Override
		public void run(RunNotifier notifier) {
			try {
				awaitNodeThreads(); // earlier tests' nodes could otherwise sync their installation into this daemon
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (!GraphicsEnvironment.isHeadless()) {
				super.run(notifier);
				return;
			}
			Map<String, String> results = new HashMap<String, String>();
			StringBuilder times = new StringBuilder(getTestClass().getName() + " under xvfb-run:");
			String childLog = "";
			try {
				File out = File.createTempFile("daemon-jobs", ".results");
				File log = File.createTempFile("daemon-jobs", ".log");
				try {
					Process p = new ProcessBuilder("xvfb-run", "-a", System.getProperty("java.home") + "/bin/java",
							"-Djava.awt.headless=false", "-cp", System.getProperty("java.class.path"),
							UnderDisplay.class.getName(), getTestClass().getName(), out.getPath())
							.redirectErrorStream(true).redirectOutput(log).start();
					if (!p.waitFor(300, TimeUnit.SECONDS)) {
						p.destroyForcibly();
					}
					for (String line : Files.readAllLines(out.toPath(), StandardCharsets.UTF_8)) {
						String[] f = line.split("\t", 3);
						results.put(f[0], new String(Base64.getDecoder().decode(f[2]), StandardCharsets.UTF_8));
						times.append(' ').append(f[0].isEmpty() ? "(class)" : f[0]).append(' ').append(f[1]).append(" ms");
					}
					childLog = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
				} finally {
					out.delete();
					log.delete();
				}
			} catch (Exception e) {
				results.put("", "could not run under xvfb-run: " + e);
			}
			boolean failed = false;
			for (FrameworkMethod m : getChildren()) {
				Description d = describeChild(m);
				notifier.fireTestStarted(d);
				String r = results.containsKey(m.getName()) ? results.get(m.getName()) : results.get("");
				if (r == null) {
					r = "no result from the child JVM under xvfb-run";
				}
				if (!r.isEmpty()) {
					failed = true;
					notifier.fireTestFailure(new Failure(d, new AssertionError(m.getName() + " under xvfb-run:\n" + r)));
				}
				notifier.fireTestFinished(d);
			}
			System.out.println(times);
			if (failed) {
				System.out.println(childLog);
			}
		}

		/** The child: runs the class, writes "method<TAB>ms<TAB>base64(trace)" per test (no trace: passed; no method: the class). */
		public static void main(String[] args) throws Exception {
			final StringBuilder out = new StringBuilder();
			JUnitCore core = new JUnitCore();
			final Map<String, String> results = new LinkedHashMap<String, String>();
			final Map<String, Long> millis = new HashMap<String, Long>();
			core.addListener(new RunListener() {
				@Override
				public void testStarted(Description d) {
					millis.put(d.getMethodName(), System.currentTimeMillis());
				}

				@Override
				public void testFinished(Description d) {
					millis.put(d.getMethodName(), System.currentTimeMillis() - millis.get(d.getMethodName()));
					if (!results.containsKey(d.getMethodName())) {
						results.put(d.getMethodName(), "");
					}
				}

				@Override
				public void testFailure(Failure f) {
					String name = f.getDescription().getMethodName();
					results.put(name == null ? "" : name, f.getTrace());
				}
			});
			core.run(Class.forName(args[0]));
			for (Map.Entry<String, String> e : results.entrySet()) {
				out.append(e.getKey()).append('\t').append(millis.containsKey(e.getKey()) ? millis.get(e.getKey()) : 0).append('\t')
						.append(Base64.getEncoder().encodeToString(e.getValue().getBytes(StandardCharsets.UTF_8))).append('\n');
			}
			Files.write(new File(args[1]).toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
			System.exit(0);
		}
	}
}
