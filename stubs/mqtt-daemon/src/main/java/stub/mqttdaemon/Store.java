// Stand-in for the plug-in's MQTT helper daemon, written from its callers (shared/daemon-contract.md).
package stub.mqttdaemon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Logger;

import stub.mqttdaemon.Broker.PubConfig;
import stub.mqttdaemon.Broker.Settings;

/** The broker hash of get_clients_md5_list (contract section 9) and the saved configuration. */
final class Store {

	private Store() {
	}

	// ---------------------------------------------------------------- MD5

	/** md5(UTF-8(join("|", parts))) as 32 lowercase hex digits; the broker name is not hashed. */
	static String md5(Broker b) {
		List<String> parts = new ArrayList<>();
		synchronized (b) {
			Settings s = b.cfg;
			parts.add(String.valueOf(s.v[Settings.HOST]).toLowerCase(Locale.ROOT));
			parts.add(String.valueOf(s.i(Settings.PORT)));
			parts.add(tf(s.b(Settings.CLEAN)));
			parts.add(s.s(Settings.USER));
			parts.add(s.s(Settings.PASS));
			parts.add(s.s(Settings.ID_TYPE));
			parts.add(s.s(Settings.ID));
			parts.add(tf(s.b(Settings.TLS)));
			parts.add(s.s(Settings.TLS_VERSION));
			parts.add(s.s(Settings.CERT_TYPE));
			parts.add(s.s(Settings.CA));
			parts.add(s.s(Settings.CLIENT_CERT));
			// One part without separators; will/stop order is topic, qos, retain, payload.
			parts.add(s.s(Settings.KEY) + s.s(Settings.KEY_PWD) + s.i(Settings.RECONNECT_MAX) + s.i(Settings.CONNECT_TIMEOUT)
					+ s.i(Settings.KEEP_ALIVE) + s.s(Settings.WILL_TOPIC) + s.i(Settings.WILL_QOS) + tf(s.b(Settings.WILL_RETAIN))
					+ s.s(Settings.WILL_PAYLOAD) + s.s(Settings.STOP_TOPIC) + s.i(Settings.STOP_QOS)
					+ tf(s.b(Settings.STOP_RETAIN)) + s.s(Settings.STOP_PAYLOAD));
			parts.add("SUBS:" + String.join(",", b.subs)); // a sorted set, in String order
			PubConfig p = b.pub;
			if (p != null && !p.prefix.isEmpty()) {
				List<String> groups = new ArrayList<>();
				for (Map.Entry<String, boolean[]> e : b.flags.entrySet()) { // TreeMap: sorted names
					if (any(e.getValue())) {
						groups.add(e.getKey());
					}
				}
				parts.add("PUB_PERIOD:" + period(p.periodSeconds));
				parts.add("PUB_PREFIX:" + p.prefix);
				parts.add("PUB_QOS:" + p.qos);
				parts.add("PUB_RETAIN:" + tf(p.retain));
				parts.add("PUB_TOJSON:" + tf(p.asJson));
				parts.add("PUB_TOPICS:" + String.join(",", groups));
			} else {
				parts.add("PUB_TOPICS:");
			}
		}
		return md5(String.join("|", parts));
	}

	/** Java's %.1f: HALF_UP on the shortest decimal form of the double, '.' as separator. */
	static String period(double seconds) {
		return String.format(Locale.ROOT, "%.1f", seconds);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", x & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String tf(boolean b) {
		return b ? "True" : "False";
	}

	private static boolean any(boolean[] flags) {
		for (boolean f : flags) {
			if (f) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- saved configuration

	/**
	 * A java.util.Properties file: logLevel, then per broker "broker.N." + the initialize setting
	 * names, installation, connect, maxQueued, sub.M, pub.* and flags.GROUP (a 0/1 string).
	 */
	static synchronized void save(File file, Collection<Broker> brokers, String logLevel) throws IOException {
		Properties p = new Properties();
		p.setProperty("logLevel", logLevel);
		int n = 0;
		for (Broker b : brokers) {
			String k = "broker." + n++ + ".";
			synchronized (b) {
				for (int i = 0; i < 27; i++) {
					if (i != Settings.PREV && b.cfg.v[i] != null) {
						p.setProperty(k + Settings.NAMES[i], b.cfg.v[i].toString());
					}
				}
				p.setProperty(k + "installation", String.valueOf(b.installation));
				p.setProperty(k + "connect", String.valueOf(b.wantsConnection()));
				p.setProperty(k + "maxQueued", String.valueOf(b.maxQueued));
				int m = 0;
				for (String f : b.subs) {
					p.setProperty(k + "sub." + m++, f);
				}
				if (b.pub != null) {
					p.setProperty(k + "pub.prefix", b.pub.prefix);
					p.setProperty(k + "pub.period", String.valueOf(b.pub.periodSeconds));
					p.setProperty(k + "pub.qos", String.valueOf(b.pub.qos));
					p.setProperty(k + "pub.retain", String.valueOf(b.pub.retain));
					p.setProperty(k + "pub.json", String.valueOf(b.pub.asJson));
				}
				for (Map.Entry<String, boolean[]> e : b.flags.entrySet()) {
					StringBuilder bits = new StringBuilder();
					for (boolean f : e.getValue()) {
						bits.append(f ? '1' : '0');
					}
					p.setProperty(k + "flags." + e.getKey(), bits.toString());
				}
			}
		}
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".tmp");
		StringWriter text = new StringWriter();
		p.store(text, "MQTT daemon stand-in configuration");
		List<String> lines = new ArrayList<>(Arrays.asList(text.toString().split("\\R")));
		Collections.sort(lines.subList(2, lines.size())); // after the two comment lines, one entry per line
		try (Writer out = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.ISO_8859_1)) {
			out.write(String.join("\n", lines) + "\n");
		}
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** Reads the saved brokers (not yet connected) and returns the saved log level, or null. */
	static String load(File file, ScheduledExecutorService exec, Logger log, List<Broker> out) throws IOException {
		if (!file.isFile()) {
			return null;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		for (int n = 0; p.getProperty("broker." + n + ".brokerName") != null; n++) {
			String k = "broker." + n + ".";
			Object[] raw = new Object[27];
			for (int i = 0; i < 27; i++) {
				raw[i] = p.getProperty(k + Settings.NAMES[i]);
			}
			Broker b = new Broker(exec, log);
			boolean installation = Boolean.parseBoolean(p.getProperty(k + "installation"));
			b.configure(Settings.of(raw), installation, false);
			b.maxQueued = MqttDaemon.num(p.getProperty(k + "maxQueued"));
			for (int m = 0; p.getProperty(k + "sub." + m) != null; m++) {
				b.subs.add(p.getProperty(k + "sub." + m));
			}
			if (p.getProperty(k + "pub.prefix") != null) {
				b.pub = new PubConfig();
				b.pub.prefix = p.getProperty(k + "pub.prefix");
				b.pub.periodSeconds = MqttDaemon.dbl(p.getProperty(k + "pub.period"));
				b.pub.qos = MqttDaemon.num(p.getProperty(k + "pub.qos"));
				b.pub.retain = Boolean.parseBoolean(p.getProperty(k + "pub.retain"));
				b.pub.asJson = Boolean.parseBoolean(p.getProperty(k + "pub.json"));
			}
			for (String group : MqttDaemon.GROUPS.values()) {
				String bits = p.getProperty(k + "flags." + group);
				if (bits != null) {
					boolean[] f = new boolean[bits.length()];
					for (int i = 0; i < f.length; i++) {
						f[i] = bits.charAt(i) == '1';
					}
					b.flags.put(group, f);
				}
			}
			if (Boolean.parseBoolean(p.getProperty(k + "connect"))) {
				b.connectInBackground();
			}
			out.add(b);
		}
		return p.getProperty("logLevel");
	}
}
