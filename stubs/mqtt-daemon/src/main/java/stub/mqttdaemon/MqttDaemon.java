// Stand-in for the plug-in's MQTT helper daemon, written from its callers (shared/daemon-contract.md).
package stub.mqttdaemon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.server.XmlRpcStreamServer;
import org.apache.xmlrpc.webserver.WebServer;

import stub.mqttdaemon.Broker.Msg;
import stub.mqttdaemon.Broker.PubConfig;
import stub.mqttdaemon.Broker.Settings;

/**
 * The daemon stand-in: an Apache XML-RPC server on 127.0.0.1:9150 (/RPC2, extensions on, so
 * ex:nil parses) whose method names carry no handler prefix. Requests run concurrently on the web
 * server's thread pool. Replies are strings except is_daemo_alive, set_log_level, save_config,
 * is_broker_initialized (booleans) and get_clients_md5_list (array of strings); failures are
 * "NG-CODE-nnn text" strings, never faults or nil.
 *
 * Diagnostics (register_ur_client_*) are stored per broker and enter the MD5 and the saved
 * configuration. Publishing the selected robot data would need the robot controller's data stream
 * (a device), which this stand-in does not rebuild.
 */
public final class MqttDaemon {

	/** Base folder of the plug-in's files; -Dmqttdaemon.home overrides it (tests). */
	static final String HOME = System.getProperty("mqttdaemon.home", "/var/4Each/mqtt-connector");
	static final int PORT = Integer.getInteger("mqttdaemon.port", 9150);
	static final File CONFIG = new File(HOME, "daemon-config.properties");
	static final File LOG_FILE = new File(HOME, "Log/daemon.log");
	/** The program calls urscript_keep_alive every 3 s; this much silence means it stopped. */
	static final long PROGRAM_STOPPED_AFTER_MS = 10_000;

	static final String AUTH_OK = "AUTH_OK";
	static final String NOT_AUTHORIZED = "NG-CODE-401 not authorized";
	static final String INIT_FAILED = "NG-CODE-100 MQTT initialize failed";
	static final String WILL_FAILED = "NG-CODE-101 MQTT set last will failed";
	static final String NO_MESSAGE = "NG-CODE-204 no message received yet";
	static final String BAD_ARGS = "NG-CODE-400 wrong number of arguments";
	static final String NO_BROKER = "NG-CODE-404 broker not found";
	static final String NOT_SUBSCRIBED = "NG-CODE-412 topic not subscribed";
	static final String NOT_CONVERTIBLE = "NG-CODE-415 message does not fit the default's type";

	/** register_ur_client_* method → flag group name used in the MD5, and its flag count. */
	static final Map<String, String> GROUPS = new LinkedHashMap<>();
	static final Map<String, Integer> FLAG_COUNTS = new HashMap<>();
	/** Accepted arities per method (contract sections 3 and 4). */
	static final Map<String, List<Integer>> ARITY = new HashMap<>();

	static {
		group("register_ur_client_AdditionalInfoPublish", "additional_info", 5);
		group("register_ur_client_CalibrationDataPublish", "calibration_data", 6);
		group("register_ur_client_CartesianInfoPublish", "cartesian_info", 12);
		group("register_ur_client_ForceModeDataPublish", "force_mode_data", 7);
		group("register_ur_client_JointsDataPublish", "joints_data", 6);
		group("register_ur_client_MasterboardDataPublish", "masterboard_data", 26);
		group("register_ur_client_RobotModeDataPublish", "robot_mode_data", 16);
		group("register_ur_client_SingularityInfoPublish", "singularity_info", 2);
		group("register_ur_client_ToolCommunicationInfoPublish", "tool_communication_info", 6);
		group("register_ur_client_ToolDataPublish", "tool_data", 9);
		group("register_ur_client_ToolModeInfoPublish", "tool_mode_info", 3);
		group("register_ur_client_VersionMessageStruct", "version_message", 10);
		String[] table = {"is_daemo_alive 0", "urscript_keep_alive 0", "get_clients_md5_list 0", "save_config 0",
				"save_config_async 0", "authorize 1", "set_log_level 1", "get_message 1", "is_broker_initialized 1",
				"get_broker_connect_status 1", "mqtt_disconnect 1", "mqtt_disconnect_async 1",
				"mqtt_unsubscribe_all 1", "mqtt_json_message_clear 1", "reset_ur_client_publish_flags 1",
				"mqtt_delete_broker 2", "mqtt_subscribe 2", "mqtt_unsubscribe 2", "mqtt_get_message 2",
				"mqtt_set_max_queued_messages 2", "mqtt_get_parsed_message 3", "mqtt_json_message_add 3",
				"mqtt_get_json_message 4", "mqtt_set_last_will 5", "mqtt_set_publish_on_stop 5",
				"mqtt_publish_json 5", "mqtt_initialize 5 27", "mqtt_initialize_async 27", "mqtt_connect 6",
				"mqtt_publish 6", "register_ur_client_PubConfig 6"};
		for (String row : table) {
			String[] f = row.split(" ");
			List<Integer> n = new ArrayList<>();
			for (int i = 1; i < f.length; i++) {
				n.add(Integer.valueOf(f[i]));
			}
			ARITY.put(f[0], n);
		}
	}

	private static void group(String method, String name, int flags) {
		GROUPS.put(method, name);
		FLAG_COUNTS.put(method, flags);
		ARITY.put(method, Arrays.asList(flags + 1));
	}

	static final Logger LOG = Logger.getLogger("mqttdaemon");

	private final ScheduledExecutorService exec = Executors.newScheduledThreadPool(4, r -> {
		Thread t = new Thread(r, "mqttdaemon-worker");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, Broker> brokers = new LinkedHashMap<>(); // guarded by this
	private final Map<String, String> tasks = new LinkedHashMap<String, String>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, String> e) {
			return size() > 500;
		}
	};
	private volatile String logLevel = "STANDARD";
	private volatile boolean authorized = true;
	private volatile boolean programRunning;
	private volatile long lastKeepAlive;
	private Handler logHandler;

	public static void main(String[] args) throws Exception {
		MqttDaemon d = new MqttDaemon();
		d.setupLogging();
		d.restore();
		d.serve();
		d.exec.scheduleWithFixedDelay(d::watchKeepAlive, 1, 1, TimeUnit.SECONDS);
		LOG.info("MQTT daemon stand-in listening on 127.0.0.1:" + PORT);
	}

	// ---------------------------------------------------------------- server

	private void serve() throws IOException {
		WebServer web = new WebServer(PORT, InetAddress.getByName("127.0.0.1"));
		XmlRpcStreamServer server = web.getXmlRpcServer();
		XmlRpcServerConfigImpl config = new XmlRpcServerConfigImpl();
		config.setEnabledForExtensions(true); // the plug-in's client sends null as <ex:nil/>
		server.setConfig(config);
		server.setMaxThreads(64);
		// Plain method names (no "Handler." prefix): every known name maps to the dispatcher.
		server.setHandlerMapping(name -> {
			if (!ARITY.containsKey(name)) {
				throw new XmlRpcNoSuchHandlerException("No such method: " + name);
			}
			return this::handle;
		});
		web.start();
	}

	private Object handle(XmlRpcRequest request) {
		String m = request.getMethodName();
		Object[] a = new Object[request.getParameterCount()];
		for (int i = 0; i < a.length; i++) {
			a[i] = request.getParameter(i);
		}
		if (LOG.isLoggable(Level.FINE) && !m.equals("urscript_keep_alive")) {
			LOG.fine("call " + m + describe(m, a));
		}
		if (!ARITY.get(m).contains(a.length)) {
			LOG.warning(m + ": " + a.length + " arguments");
			return failure(m, a, BAD_ARGS);
		}
		try {
			return call(m, a);
		} catch (RuntimeException e) {
			LOG.log(Level.WARNING, m + " failed", e);
			return failure(m, a, "NG-CODE-500 " + e);
		}
	}

	/** The reply kind each caller accepts when a call fails. */
	private static Object failure(String m, Object[] a, String text) {
		switch (m) {
		case "is_daemo_alive":
		case "set_log_level":
		case "save_config":
		case "is_broker_initialized":
			return Boolean.FALSE;
		case "get_clients_md5_list":
			return new Object[0];
		case "mqtt_initialize":
		case "mqtt_initialize_async":
			return INIT_FAILED;
		case "mqtt_set_last_will":
			return WILL_FAILED;
		case "mqtt_get_json_message":
			return a.length == 4 && a[2] != null ? a[2] : "";
		default:
			return text;
		}
	}

	// ---------------------------------------------------------------- dispatch

	private Object call(String m, Object[] a) {
		switch (m) {
		case "is_daemo_alive":
			return Boolean.TRUE;
		case "authorize":
			// Callers discard the reply; the daemon keeps working either way.
			authorized = bool(a[0]);
			return authorized ? AUTH_OK : NOT_AUTHORIZED;
		case "urscript_keep_alive":
			lastKeepAlive = System.currentTimeMillis();
			programRunning = true;
			return Broker.OK;
		case "set_log_level":
			return setLogLevel(str(a[0]));
		case "save_config":
			return save();
		case "save_config_async": {
			String id = task("PENDING");
			exec.execute(() -> finish(id, save() ? "DONE" : "NG-CODE-500 save failed"));
			return id;
		}
		case "get_message": {
			synchronized (tasks) {
				String r = tasks.get(str(a[0]));
				return r != null ? r : "NG-CODE-404 unknown task";
			}
		}
		case "get_clients_md5_list": {
			List<String> hashes = new ArrayList<>();
			for (Broker b : snapshot()) {
				if (b.installation) {
					hashes.add(Store.md5(b));
				}
			}
			return hashes.toArray();
		}
		case "mqtt_initialize":
		case "mqtt_initialize_async":
			return initialize(m, a);
		case "mqtt_delete_broker":
			return delete(str(a[0]), bool(a[1]));
		case "is_broker_initialized":
			return find(a[0]) != null;
		case "get_broker_connect_status": {
			Broker b = find(a[0]);
			return b == null ? "NOT_FOUND" : b.status();
		}
		default:
			return brokerCall(m, a);
		}
	}

	/** Methods whose last argument names the broker. */
	private Object brokerCall(String m, Object[] a) {
		Broker b = find(a[a.length - 1]);
		if (b == null) {
			return m.equals("mqtt_set_last_will") ? WILL_FAILED
					: m.equals("mqtt_get_json_message") ? failure(m, a, NO_BROKER) : NO_BROKER;
		}
		switch (m) {
		case "mqtt_subscribe":
			if (str(a[0]).isEmpty()) {
				return "NG-CODE-400 empty topic";
			}
			b.subscribe(str(a[0]));
			return Broker.OK;
		case "mqtt_unsubscribe":
			b.unsubscribe(str(a[0]));
			return Broker.OK;
		case "mqtt_unsubscribe_all":
			b.unsubscribeAll();
			return Broker.OK;
		case "mqtt_get_message":
			return message(b, str(a[0]));
		case "mqtt_get_parsed_message": {
			String msg = message(b, str(a[0]));
			if (msg.startsWith("NG-CODE")) {
				return msg;
			}
			try {
				return Payloads.parsed(msg, str(a[1]));
			} catch (RuntimeException e) {
				return NOT_CONVERTIBLE;
			}
		}
		case "mqtt_get_json_message": {
			String msg = b.latest(str(a[0]));
			try {
				return Payloads.asKindOf(Payloads.select(Payloads.parseJson(msg), str(a[1])), a[2]);
			} catch (RuntimeException e) { // no message, not JSON, no such path, other kind
				return failure(m, a, "");
			}
		}
		case "mqtt_publish":
			return b.publish(new Msg(str(a[0]), str(a[1]), num(a[2]), bool(a[3])), num(a[4]));
		case "mqtt_publish_json": {
			String text;
			synchronized (b) {
				List<String> members = new ArrayList<>();
				for (Map.Entry<String, String> e : b.json.entrySet()) {
					members.add(Payloads.quote(e.getKey()) + ":" + e.getValue());
				}
				text = "{" + String.join(",", members) + "}";
			}
			return b.publish(new Msg(str(a[0]), text, num(a[1]), bool(a[2])), num(a[3]));
		}
		case "mqtt_json_message_clear":
			synchronized (b) {
				b.json.clear();
			}
			return Broker.OK;
		case "mqtt_json_message_add":
			synchronized (b) {
				b.json.put(str(a[0]), Payloads.jsonValue(str(a[1])));
			}
			return Broker.OK;
		case "mqtt_set_publish_on_stop":
			b.stopMessages.put(str(a[0]), new Msg(str(a[0]), str(a[1]), num(a[2]), bool(a[3])));
			return Broker.OK;
		case "mqtt_set_last_will":
			b.setLastWill(new Msg(str(a[0]), str(a[1]), num(a[2]), bool(a[3])));
			return Broker.OK; // takes effect at the next connect
		case "mqtt_set_max_queued_messages":
			synchronized (b) {
				b.maxQueued = Math.max(0, num(a[0]));
			}
			return Broker.OK;
		case "mqtt_connect":
			return b.connectAndWait(num(a[0]), str(a[1]), str(a[2]), str(a[3]), str(a[4]));
		case "mqtt_disconnect":
			b.disconnect();
			return Broker.OK;
		case "mqtt_disconnect_async":
			b.disconnect();
			return task("DONE");
		case "register_ur_client_PubConfig": {
			PubConfig p = new PubConfig();
			p.prefix = str(a[0]);
			p.periodSeconds = dbl(a[1]);
			p.qos = num(a[2]);
			p.retain = bool(a[3]);
			p.asJson = bool(a[4]);
			synchronized (b) {
				b.pub = p;
			}
			return Broker.OK;
		}
		case "reset_ur_client_publish_flags":
			synchronized (b) {
				b.flags.clear();
			}
			return Broker.OK;
		default: { // the 12 register_ur_client_* flag groups
			boolean[] f = new boolean[FLAG_COUNTS.get(m)];
			for (int i = 0; i < f.length; i++) {
				f[i] = bool(a[i]);
			}
			synchronized (b) {
				b.flags.put(GROUPS.get(m), f);
			}
			return Broker.OK;
		}
		}
	}

	/** The latest payload as text (characters XML cannot carry become '?'), or an NG-CODE. */
	private static String message(Broker b, String filter) {
		String msg = b.latest(filter);
		if (msg == null) {
			return b.subs.contains(filter) ? NO_MESSAGE : NOT_SUBSCRIBED;
		}
		return msg.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\uFFFE\\uFFFF]", "?");
	}

	/**
	 * 27 arguments (UI): registers the broker before replying and connects in the background; a
	 * previousBrokerName different from the name renames, carrying subscriptions and diagnostics.
	 * 5 arguments (script): host, port, user, password, broker with default settings; the script
	 * connects with mqtt_connect. Such brokers are not listed by get_clients_md5_list.
	 */
	private Object initialize(String m, Object[] a) {
		boolean full = a.length == 27;
		Settings s = full ? Settings.of(a) : Settings.defaults(str(a[0]), num(a[1]), str(a[2]), str(a[3]), str(a[4]));
		String name = s.s(Settings.NAME);
		String previous = s.s(Settings.PREV);
		if (name.isEmpty()) {
			return INIT_FAILED;
		}
		Broker old = null;
		synchronized (this) {
			Broker b = brokers.get(name);
			if (b == null) {
				b = new Broker(exec, LOG);
				brokers.put(name, b);
			}
			if (!previous.isEmpty() && !previous.equals(name)) {
				old = brokers.remove(previous);
				if (old != null) {
					b.takeOver(old);
				}
			}
			b.configure(s, full, full);
		}
		if (old != null) {
			old.close();
		}
		LOG.info("initialize " + name + " -> " + s.v[Settings.HOST] + ":" + s.i(Settings.PORT)
				+ (previous.isEmpty() || previous.equals(name) ? "" : " (renamed from " + previous + ")"));
		return m.equals("mqtt_initialize_async") ? task("DONE") : Broker.OK;
	}

	/** By name, or (md5Search) every listed broker whose current hash equals key. */
	private String delete(String key, boolean md5Search) {
		List<Broker> gone = new ArrayList<>();
		synchronized (this) {
			brokers.entrySet().removeIf(e -> {
				boolean hit = md5Search ? e.getValue().installation && key.equals(Store.md5(e.getValue()))
						: e.getKey().equals(key);
				if (hit) {
					gone.add(e.getValue());
				}
				return hit;
			});
		}
		for (Broker b : gone) {
			b.close();
		}
		LOG.info("delete " + key + (md5Search ? " (hash)" : "") + ": " + gone.size() + " broker(s)");
		return gone.isEmpty() ? NO_BROKER : Broker.OK;
	}

	private synchronized Broker find(Object name) {
		return brokers.get(str(name));
	}

	private synchronized List<Broker> snapshot() {
		return new ArrayList<>(brokers.values());
	}

	private String task(String state) {
		String id = UUID.randomUUID().toString();
		finish(id, state);
		return id;
	}

	private void finish(String id, String state) {
		synchronized (tasks) {
			tasks.put(id, state);
		}
	}

	// ---------------------------------------------------------------- publish on stop

	/** Once the program's keep-alives have started and then stop, publish the on-stop messages once. */
	private void watchKeepAlive() {
		try {
			if (programRunning && System.currentTimeMillis() - lastKeepAlive > PROGRAM_STOPPED_AFTER_MS) {
				programRunning = false;
				LOG.info("keep-alives stopped: publishing the on-stop messages");
				for (Broker b : snapshot()) {
					b.publishOnStop();
				}
			}
		} catch (RuntimeException e) {
			LOG.log(Level.WARNING, "publish on stop", e);
		}
	}

	// ---------------------------------------------------------------- configuration and log

	private boolean save() {
		try {
			Store.save(CONFIG, snapshot(), logLevel);
			LOG.fine("configuration saved to " + CONFIG);
			return true;
		} catch (IOException | RuntimeException e) {
			LOG.log(Level.WARNING, "save " + CONFIG, e);
			return false;
		}
	}

	private void restore() {
		try {
			List<Broker> saved = new ArrayList<>();
			String level = Store.load(CONFIG, exec, LOG, saved);
			synchronized (this) {
				for (Broker b : saved) {
					brokers.put(b.name(), b);
				}
			}
			if (level != null) {
				setLogLevel(level);
			}
			LOG.info("restored " + saved.size() + " broker(s) from " + CONFIG);
		} catch (IOException | RuntimeException e) {
			LOG.log(Level.WARNING, "restore " + CONFIG, e);
		}
	}

	private boolean setLogLevel(String level) {
		Level l = level.equals("DEBUG") ? Level.FINE : level.equals("STANDARD") ? Level.INFO : null;
		if (l == null) {
			return false;
		}
		logLevel = level;
		LOG.setLevel(l);
		logHandler.setLevel(l);
		return true;
	}

	/** Log to HOME/Log/daemon.log (the plug-in's "Export log" zips that folder); one old file is kept. */
	private void setupLogging() {
		System.setProperty("java.util.logging.SimpleFormatter.format", "%1$tF %1$tT.%1$tL %4$s %5$s%6$s%n");
		try {
			LOG_FILE.getParentFile().mkdirs();
			if (LOG_FILE.length() > 5_000_000) {
				File old = new File(LOG_FILE.getPath() + ".1");
				old.delete();
				LOG_FILE.renameTo(old);
			}
			logHandler = new StreamHandler(new FileOutputStream(LOG_FILE, true), new SimpleFormatter()) {
				@Override
				public synchronized void publish(LogRecord r) {
					super.publish(r);
					flush();
				}
			};
		} catch (IOException e) {
			logHandler = new ConsoleHandler();
			logHandler.setFormatter(new SimpleFormatter());
			System.err.println("cannot write " + LOG_FILE + ": " + e);
		}
		LOG.setUseParentHandlers(false);
		LOG.addHandler(logHandler);
		setLogLevel("STANDARD");
	}

	private static String describe(String m, Object[] a) {
		Object[] shown = a.clone();
		if (m.startsWith("mqtt_initialize") && shown.length > 3) {
			shown[3] = "***";
			if (shown.length > 13) {
				shown[13] = "***";
			}
		}
		return Arrays.deepToString(shown);
	}

	// ---------------------------------------------------------------- argument coercion

	/** Strings; nil (ex:nil) is "". */
	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	/** Script numbers arrive as int or double (or text); doubles are rounded. */
	static int num(Object o) {
		if (o instanceof Number) {
			return (int) Math.round(((Number) o).doubleValue());
		}
		if (o instanceof Boolean) {
			return (Boolean) o ? 1 : 0;
		}
		String s = str(o).trim();
		return s.isEmpty() ? 0 : (int) Math.round(Double.parseDouble(s));
	}

	static double dbl(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		String s = str(o).trim();
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	static boolean bool(Object o) {
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		if (o instanceof Number) {
			return ((Number) o).doubleValue() != 0;
		}
		String s = str(o).trim();
		return s.equalsIgnoreCase("true") || s.equals("1");
	}
}
