// Stand-in for the plug-in's MQTT helper daemon, written from its callers (shared/daemon-contract.md).
package stub.mqttdaemon;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * One broker entry of the daemon: the settings of its last initialize, its subscription set and
 * latest-message cache, diagnostics registration, JSON builder, publish-on-stop messages and one
 * Paho MqttAsyncClient. Nothing here waits on broker I/O except publish/connect, which only script
 * calls use, bounded by their timeout argument.
 */
final class Broker {

	static final int SUBSCRIBE_QOS = 1;
	static final String OK = "OK";
	static final String NOT_CONNECTED = "NG-CODE-503 not connected";

	/** The 27 initialize settings, in wire order (contract section 5). */
	static final class Settings {
		static final int HOST = 0, PORT = 1, USER = 2, PASS = 3, NAME = 4, PREV = 5, CLEAN = 6, TLS = 7,
				TLS_VERSION = 8, CERT_TYPE = 9, CA = 10, CLIENT_CERT = 11, KEY = 12, KEY_PWD = 13, ID_TYPE = 14,
				ID = 15, RECONNECT_MAX = 16, CONNECT_TIMEOUT = 17, KEEP_ALIVE = 18, WILL_TOPIC = 19,
				WILL_PAYLOAD = 20, WILL_QOS = 21, WILL_RETAIN = 22, STOP_TOPIC = 23, STOP_PAYLOAD = 24,
				STOP_QOS = 25, STOP_RETAIN = 26;
		/** s = string, i = int, b = boolean, one letter per setting. */
		static final String TYPES = "sissssbbssssssssiiissibssib";
		static final String[] NAMES = {"hostname", "port", "username", "password", "brokerName",
				"previousBrokerName", "cleanSession", "tls", "tlsVersion", "certificateType", "caFile",
				"clientCertFile", "keyFile", "keyPassword", "clientIdType", "clientId", "reconnectMaxSeconds",
				"connectTimeoutMs", "keepAliveSeconds", "willTopic", "willPayload", "willQos", "willRetain",
				"stopTopic", "stopPayload", "stopQos", "stopRetain"};

		final Object[] v = new Object[27];

		/** Coerces 27 wire values; a nil hostname stays null (it hashes as "null"), other nil strings are "". */
		static Settings of(Object[] raw) {
			Settings s = new Settings();
			for (int i = 0; i < 27; i++) {
				char t = TYPES.charAt(i);
				Object o = raw[i];
				s.v[i] = t == 'i' ? (Object) MqttDaemon.num(o) : t == 'b' ? (Object) MqttDaemon.bool(o)
						: (i == HOST && o == null) ? null : MqttDaemon.str(o);
			}
			return s;
		}

		/** The 5-argument script form: BrokerDataVO's defaults for the other 22 settings. */
		static Settings defaults(String host, int port, String user, String pass, String name) {
			return of(new Object[] {host, port, user, pass, name, "", true, false, "TLS_1_2",
					"CA_SIGNED_SERVER_CERTIFICATE", "", "", "", "", "AUTO_GENERATED", "", 10, 5000, 10, "", "", 0,
					false, "", "", 0, false});
		}

		String s(int i) {
			return v[i] == null ? "" : (String) v[i];
		}

		int i(int i) {
			return (Integer) v[i];
		}

		boolean b(int i) {
			return (Boolean) v[i];
		}

		Settings copy() {
			return of(v.clone());
		}

		/** Same settings apart from the names. */
		boolean sameAs(Settings o) {
			for (int i = 0; i < 27; i++) {
				if (i != NAME && i != PREV && !java.util.Objects.equals(v[i], o.v[i])) {
					return false;
				}
			}
			return true;
		}
	}

	static final class Msg {
		final String topic, payload;
		final int qos;
		final boolean retain;

		Msg(String topic, String payload, int qos, boolean retain) {
			this.topic = topic;
			this.payload = payload;
			this.qos = Math.max(0, Math.min(2, qos));
			this.retain = retain;
		}
	}

	/** register_ur_client_PubConfig. */
	static final class PubConfig {
		String prefix;
		double periodSeconds;
		int qos;
		boolean retain, asJson;
	}

	private final ScheduledExecutorService exec;
	private final Logger log;
	private final String generatedId = "ur" + UUID.randomUUID().toString().replace("-", "").substring(0, 18);

	// Guarded by this.
	Settings cfg;            // as sent by the last initialize: what the MD5 hashes
	private Settings eff;    // what the next connect uses: cfg plus set_last_will / mqtt_connect TLS overrides
	boolean installation;    // created by the 27-argument initialize: listed by get_clients_md5_list
	PubConfig pub;
	final Map<String, boolean[]> flags = new TreeMap<>();
	final Map<String, String> json = new LinkedHashMap<>();
	int maxQueued;
	private final Deque<Msg> queue = new ArrayDeque<>();
	private MqttAsyncClient client;
	private boolean want, connecting;
	private long retryMs = 1000;
	private ScheduledFuture<?> retry;

	final Set<String> subs = new ConcurrentSkipListSet<>();
	private final Map<String, String> latest = new ConcurrentHashMap<>();
	final Map<String, Msg> stopMessages = new ConcurrentHashMap<>();
	private volatile int generation;
	private volatile int failures;
	private volatile String lastError = "";

	Broker(ScheduledExecutorService exec, Logger log) {
		this.exec = exec;
		this.log = log;
	}

	String name() {
		return cfg.s(Settings.NAME);
	}

	// ---------------------------------------------------------------- settings and connection

	/**
	 * Applies an initialize. Subscriptions and diagnostics stay. The connection is only rebuilt
	 * when the settings changed (or a connection is wanted and none is running).
	 */
	synchronized void configure(Settings s, boolean fromInstallation, boolean connect) {
		boolean same = cfg != null && cfg.sameAs(s);
		s.v[Settings.PREV] = "";
		cfg = s;
		eff = s.copy();
		installation = fromInstallation;
		if (same && (!connect || want)) {
			return;
		}
		if (!same) {
			latest.clear();
		}
		stop();
		want = connect;
		if (connect) {
			schedule(0);
		}
	}

	/** Rename: carry over the subscriptions, diagnostics and runtime state of the old entry. */
	synchronized void takeOver(Broker old) {
		synchronized (old) {
			subs.addAll(old.subs);
			latest.putAll(old.latest);
			stopMessages.putAll(old.stopMessages);
			if (old.pub != null) {
				pub = old.pub;
				flags.clear();
				flags.putAll(old.flags);
			}
			json.putAll(old.json);
			maxQueued = old.maxQueued;
		}
	}

	synchronized void setLastWill(Msg will) {
		eff.v[Settings.WILL_TOPIC] = will.topic;
		eff.v[Settings.WILL_PAYLOAD] = will.payload;
		eff.v[Settings.WILL_QOS] = will.qos;
		eff.v[Settings.WILL_RETAIN] = will.retain;
	}

	synchronized String status() {
		if (client != null && client.isConnected()) {
			return "IS_CONNECTED";
		}
		return want ? "IS_CONNECTING" : "IS_DISCONNECTED";
	}

	synchronized boolean wantsConnection() {
		return want;
	}

	private synchronized boolean isConnected() {
		return client != null && client.isConnected();
	}

	/** Connects in the background (initialize, restore); keeps reconnecting until disconnect/delete. */
	synchronized void connectInBackground() {
		want = true;
		schedule(0);
	}

	/**
	 * mqtt_connect: non-empty file names switch TLS on with those files; waits at most timeoutMs.
	 */
	String connectAndWait(int timeoutMs, String ca, String clientCert, String key, String keyPwd) {
		int before;
		synchronized (this) {
			if (!ca.isEmpty() || !clientCert.isEmpty()) {
				eff.v[Settings.TLS] = true;
				eff.v[Settings.CA] = ca;
				eff.v[Settings.CLIENT_CERT] = clientCert;
				eff.v[Settings.KEY] = key;
				eff.v[Settings.KEY_PWD] = keyPwd;
				eff.v[Settings.CERT_TYPE] = clientCert.isEmpty() ? "CA_CERTIFICATE_ONLY" : "CLIENT_CERTIFICATE";
				stop();
			} else if (isConnected()) {
				return OK;
			}
			if (timeoutMs > 0) {
				eff.v[Settings.CONNECT_TIMEOUT] = timeoutMs;
			}
			before = failures;
			want = true;
			schedule(0);
		}
		long end = System.currentTimeMillis() + Math.max(0, timeoutMs);
		while (System.currentTimeMillis() < end) {
			if (isConnected()) {
				return OK;
			}
			if (failures != before) {
				return "NG-CODE-502 connect failed: " + lastError;
			}
			sleep(50);
		}
		return isConnected() ? OK : "NG-CODE-504 connect timeout";
	}

	synchronized void disconnect() {
		want = false;
		stop();
	}

	/** Delete: drop the client and everything held for it. */
	synchronized void close() {
		disconnect();
		subs.clear();
		latest.clear();
		stopMessages.clear();
		json.clear();
		flags.clear();
		pub = null;
		queue.clear();
	}

	/** Invalidates the current client (its callbacks are ignored from now on) and closes it in the background. */
	private void stop() {
		generation++;
		connecting = false;
		if (retry != null) {
			retry.cancel(false);
			retry = null;
		}
		final MqttAsyncClient c = client;
		client = null;
		if (c != null) {
			exec.execute(() -> {
				try {
					if (c.isConnected()) {
						c.disconnect(0).waitForCompletion(2000);
					}
				} catch (MqttException e) {
					log.fine("disconnect: " + e);
				}
				try {
					c.close(true);
				} catch (MqttException e) {
					log.fine("close: " + e);
				}
			});
		}
	}

	private void schedule(long delayMs) {
		final int gen = generation;
		if (retry != null) {
			retry.cancel(false);
		}
		retry = exec.schedule(() -> attempt(gen), delayMs, TimeUnit.MILLISECONDS);
	}

	private synchronized void attempt(int gen) {
		if (gen != generation || !want || connecting || isConnected()) {
			return;
		}
		try {
			if (client == null) {
				client = new MqttAsyncClient(uri(eff), clientId(eff), new MemoryPersistence());
				client.setCallback(new Events(gen, client));
			}
			MqttConnectOptions o = options(eff);
			connecting = true;
			log.fine("connecting " + name() + " to " + client.getServerURI());
			client.connect(o, null, new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken token) {
					synchronized (Broker.this) {
						if (gen == generation) {
							connecting = false;
							retryMs = 1000;
						}
					}
				}

				@Override
				public void onFailure(IMqttToken token, Throwable e) {
					failed(gen, e);
				}
			});
		} catch (Exception e) {
			failed(gen, e);
		}
	}

	/** A failed or lost connection: retry with a doubling delay up to the broker's reconnect maximum. */
	private synchronized void failed(int gen, Throwable e) {
		if (gen != generation) {
			return;
		}
		connecting = false;
		lastError = e + (e.getCause() != null ? " (" + e.getCause() + ")" : "");
		failures++;
		log.info("broker " + name() + ": " + lastError + " (retry in " + retryMs + " ms)");
		if (want) {
			schedule(retryMs);
			retryMs = Math.min(retryMs * 2, 1000L * Math.max(1, eff.i(Settings.RECONNECT_MAX)));
		}
	}

	private String clientId(Settings s) {
		String id = s.s(Settings.ID);
		return id.isEmpty() || s.s(Settings.ID_TYPE).equals("AUTO_GENERATED") ? generatedId : id;
	}

	private static String uri(Settings s) {
		String host = s.v[Settings.HOST] == null ? "" : s.s(Settings.HOST).trim();
		if (host.isEmpty()) {
			throw new IllegalArgumentException("no hostname");
		}
		if (host.contains(":") && !host.startsWith("[")) {
			host = "[" + host + "]";
		}
		return (s.b(Settings.TLS) ? "ssl://" : "tcp://") + host + ":" + s.i(Settings.PORT);
	}

	private static MqttConnectOptions options(Settings s) throws Exception {
		MqttConnectOptions o = new MqttConnectOptions();
		o.setCleanSession(s.b(Settings.CLEAN));
		if (!s.s(Settings.USER).isEmpty()) {
			o.setUserName(s.s(Settings.USER));
			o.setPassword(s.s(Settings.PASS).toCharArray());
		}
		o.setKeepAliveInterval(Math.max(0, s.i(Settings.KEEP_ALIVE)));
		o.setConnectionTimeout(Math.max(1, (s.i(Settings.CONNECT_TIMEOUT) + 999) / 1000));
		o.setAutomaticReconnect(false); // reconnects are scheduled by failed(), also for a first connect that fails
		o.setMaxInflight(1000);
		if (!s.s(Settings.WILL_TOPIC).isEmpty()) {
			o.setWill(s.s(Settings.WILL_TOPIC), s.s(Settings.WILL_PAYLOAD).getBytes(StandardCharsets.UTF_8),
					Math.max(0, Math.min(2, s.i(Settings.WILL_QOS))), s.b(Settings.WILL_RETAIN));
		}
		if (s.b(Settings.TLS)) {
			boolean ownCa = !s.s(Settings.CERT_TYPE).equals("CA_SIGNED_SERVER_CERTIFICATE");
			o.setSocketFactory(socketFactory(s, ownCa));
			// With a private CA the broker is often reached by IP: trust is limited to that CA instead.
			o.setHttpsHostnameVerificationEnabled(!ownCa);
		}
		return o;
	}

	// ---------------------------------------------------------------- TLS

	/** TLS with the files in the tls/ folder: CA file (trust), client certificate + PEM key (mutual TLS). */
	private static SSLSocketFactory socketFactory(Settings s, boolean ownCa) throws Exception {
		String v = s.s(Settings.TLS_VERSION);
		SSLContext ctx = SSLContext.getInstance(v.equals("TLS_1_2") ? "TLSv1.2" : v.equals("TLS_1_1") ? "TLSv1.1"
				: v.equals("TLS_1_0") ? "TLSv1" : v.equals("SSL_3_0") ? "SSLv3" : "TLS");
		TrustManagerFactory tmf = null;
		if (ownCa && !s.s(Settings.CA).isEmpty()) {
			KeyStore ts = KeyStore.getInstance(KeyStore.getDefaultType());
			ts.load(null, null);
			int n = 0;
			for (Certificate c : certificates(s.s(Settings.CA))) {
				ts.setCertificateEntry("ca" + n++, c);
			}
			tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ts);
		}
		KeyManagerFactory kmf = null;
		if (s.s(Settings.CERT_TYPE).equals("CLIENT_CERTIFICATE") && !s.s(Settings.CLIENT_CERT).isEmpty()) {
			char[] pw = s.s(Settings.KEY_PWD).toCharArray();
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			ks.load(null, null);
			ks.setKeyEntry("client", privateKey(s.s(Settings.KEY), s.s(Settings.KEY_PWD)), pw,
					certificates(s.s(Settings.CLIENT_CERT)).toArray(new Certificate[0]));
			kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
		}
		ctx.init(kmf == null ? null : kmf.getKeyManagers(), tmf == null ? null : tmf.getTrustManagers(), null);
		return ctx.getSocketFactory();
	}

	/** Only the file name is used: files live in the plug-in's tls/ folder. */
	private static File tlsFile(String name) {
		return new File(MqttDaemon.HOME, "tls/" + new File(name).getName());
	}

	private static Collection<? extends Certificate> certificates(String name) throws Exception {
		try (InputStream in = new FileInputStream(tlsFile(name))) {
			return CertificateFactory.getInstance("X.509").generateCertificates(in);
		}
	}

	/** PEM key: PKCS#8 (plain or encrypted with the password) or PKCS#1 "RSA PRIVATE KEY". */
	private static PrivateKey privateKey(String name, String password) throws Exception {
		String pem = new String(Files.readAllBytes(tlsFile(name).toPath()), StandardCharsets.US_ASCII);
		byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]+-----", "").replaceAll("(?m)^[A-Za-z-]+:.*$", "").trim());
		KeySpec spec;
		if (pem.contains("ENCRYPTED PRIVATE KEY")) {
			EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
			String alg = info.getAlgName().equals("PBES2") ? info.getAlgParameters().toString() : info.getAlgName();
			Cipher c = Cipher.getInstance(alg);
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(alg).generateSecret(new PBEKeySpec(password.toCharArray())),
					info.getAlgParameters());
			spec = info.getKeySpec(c);
		} else if (pem.contains("RSA PRIVATE KEY")) {
			// Wrap PKCS#1 in a PKCS#8 structure: version 0, rsaEncryption, OCTET STRING.
			byte[] alg = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00};
			spec = new PKCS8EncodedKeySpec(der(0x30, concat(new byte[] {0x02, 0x01, 0x00}, alg, der(0x04, der))));
		} else {
			spec = new PKCS8EncodedKeySpec(der);
		}
		for (String alg : new String[] {"RSA", "EC"}) {
			try {
				return KeyFactory.getInstance(alg).generatePrivate(spec);
			} catch (Exception tryNext) {
				// next algorithm
			}
		}
		throw new IllegalArgumentException("unsupported private key " + name);
	}

	private static byte[] der(int tag, byte[] body) {
		int n = body.length;
		byte[] len = n < 128 ? new byte[] {(byte) n}
				: n < 256 ? new byte[] {(byte) 0x81, (byte) n} : new byte[] {(byte) 0x82, (byte) (n >> 8), (byte) n};
		return concat(new byte[] {(byte) tag}, len, body);
	}

	private static byte[] concat(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] out = new byte[n];
		int at = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, out, at, p.length);
			at += p.length;
		}
		return out;
	}

	// ---------------------------------------------------------------- subscriptions and messages

	void subscribe(String filter) {
		subs.add(filter);
		MqttAsyncClient c = connectedClient();
		if (c != null) {
			try {
				c.subscribe(filter, SUBSCRIBE_QOS);
			} catch (MqttException | RuntimeException e) {
				log.warning("subscribe " + filter + " on " + name() + ": " + e);
			}
		}
	}

	void unsubscribe(String filter) {
		subs.remove(filter);
		latest.remove(filter);
		MqttAsyncClient c = connectedClient();
		if (c != null) {
			try {
				c.unsubscribe(filter);
			} catch (MqttException | RuntimeException e) {
				log.warning("unsubscribe " + filter + " on " + name() + ": " + e);
			}
		}
	}

	void unsubscribeAll() {
		for (String f : subs) {
			unsubscribe(f);
		}
	}

	/** The latest payload received for a subscribe filter, or null. Reading does not consume it. */
	String latest(String filter) {
		return latest.get(filter);
	}

	private synchronized MqttAsyncClient connectedClient() {
		return isConnected() ? client : null;
	}

	/**
	 * Publishes the payload verbatim. timeoutMs > 0 bounds the wait for completion; 0 does not
	 * wait. While disconnected, messages are queued only if mqtt_set_max_queued_messages allowed it.
	 */
	String publish(Msg m, int timeoutMs) {
		MqttAsyncClient c;
		synchronized (this) {
			c = connectedClient();
			if (c == null) {
				if (want && queue.size() < maxQueued) {
					queue.add(m);
					return OK;
				}
				return maxQueued > 0 ? NOT_CONNECTED + " (queue full)" : NOT_CONNECTED;
			}
		}
		try {
			IMqttDeliveryToken t = c.publish(m.topic, m.payload.getBytes(StandardCharsets.UTF_8), m.qos, m.retain);
			if (timeoutMs > 0) {
				t.waitForCompletion(timeoutMs);
			}
			return OK;
		} catch (MqttException e) {
			int r = e.getReasonCode();
			return r == MqttException.REASON_CODE_CLIENT_TIMEOUT ? "NG-CODE-504 publish timeout"
					: r == MqttException.REASON_CODE_CLIENT_NOT_CONNECTED ? NOT_CONNECTED : "NG-CODE-500 " + e.getMessage();
		} catch (IllegalArgumentException e) {
			return "NG-CODE-400 " + e.getMessage();
		}
	}

	/** Publishes the init's stop message and the program-set ones (these win per topic), then forgets the latter. */
	void publishOnStop() {
		Map<String, Msg> all = new LinkedHashMap<>();
		synchronized (this) {
			if (!cfg.s(Settings.STOP_TOPIC).isEmpty()) {
				all.put(cfg.s(Settings.STOP_TOPIC), new Msg(cfg.s(Settings.STOP_TOPIC), cfg.s(Settings.STOP_PAYLOAD),
						cfg.i(Settings.STOP_QOS), cfg.b(Settings.STOP_RETAIN)));
			}
		}
		all.putAll(stopMessages);
		stopMessages.clear();
		for (Msg m : all.values()) {
			log.info("publish on stop " + name() + " " + m.topic + ": " + publish(m, 0));
		}
	}

	/** Paho events of one client generation; events of a replaced client are ignored. */
	private final class Events implements MqttCallbackExtended {
		private final int gen;
		private final MqttAsyncClient c;

		Events(int gen, MqttAsyncClient c) {
			this.gen = gen;
			this.c = c;
		}

		@Override
		public void connectComplete(boolean reconnect, String serverURI) {
			if (gen != generation) {
				return;
			}
			log.info("broker " + name() + " connected to " + serverURI);
			for (String f : subs) {
				try {
					c.subscribe(f, SUBSCRIBE_QOS);
				} catch (MqttException | RuntimeException e) {
					log.warning("subscribe " + f + ": " + e);
				}
			}
			Msg m;
			while (true) {
				synchronized (Broker.this) {
					m = queue.poll();
				}
				if (m == null) {
					break;
				}
				log.fine("queued publish " + m.topic + ": " + publish(m, 0));
			}
		}

		@Override
		public void connectionLost(Throwable cause) {
			failed(gen, cause);
		}

		@Override
		public void messageArrived(String topic, MqttMessage message) {
			if (gen != generation) {
				return;
			}
			String text = new String(message.getPayload(), StandardCharsets.UTF_8);
			log.fine("message " + name() + " " + topic + ": " + text);
			for (String f : subs) {
				if (Payloads.matches(f, topic)) {
					latest.put(f, text);
				}
			}
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
			// nothing to do
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
