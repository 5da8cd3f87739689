/*
 * Two checks on an installation node built by StandInHost: what its panel shows when nothing
 * answers on the daemon port, and the URScript it generates. Labels are gathered recursively from
 * visible components only, and a plain socket connect decides whether the port is taken.
 */
package cz.mitavik.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

import stub.polyscope.PlainSystem;
import stub.polyscope.TextScriptWriter;

/**
 * With no daemon the opened installation node shows only "daemon not running".
 * The installation script defines every function registered in the function model and
 * holds the preamble (under the stand-in's serial the licence check fails: authorize(False)).
 */
public class InstallationNodeStandInTest {

	@Test
	public void openedWithoutDaemonShowsDaemonNotRunning() throws InterruptedException {
		// The plug-in asks 127.0.0.1:9150 whether a daemon runs; this test needs none there.
		for (int i = 0; i < 150 && listening(9150); i++) {
			Thread.sleep(100);
		}
		// The loop above waits at most 150 × 100 ms, about 15 s, for the port to be released; if
		// it is still taken the test fails here instead of checking the panel.
		assertFalse("a daemon still listens on 127.0.0.1:9150", listening(9150));
		StandInHost h = new StandInHost();
		h.installation.openView();
		try {
			List<String> shown = new ArrayList<String>();
			visibleLabels(h.host.getInstallationNode().panel, shown);
			// List.toString gives "[text]" for one element, so any second visible text, or none,
			// fails the comparison.
			assertEquals("[" + StandInHost.text("DaemonNotRunning") + "]", shown.toString());
		} finally {
			h.installation.closeView();
		}
	}

	@Test
	public void scriptDefinesRegisteredFunctionsAndPreamble() {
		StandInHost h = new StandInHost();
		TextScriptWriter writer = new TextScriptWriter();
		h.installation.generateScript(writer);
		String script = writer.getScript();

		List<String> functions = h.host.api.functions.getNames();
		// 21 is the number of functions in the function model; adding or removing one means
		// changing this count.
		assertEquals(21, functions.size());
		for (String name : functions) {
			// Each name must open a def at the start of a line, so a name that only appears inside
			// a call does not count.
			assertTrue(name, script.contains("\ndef " + name + "("));
		}
		assertEquals(PlainSystem.SERIAL_NUMBER, h.installation.getRobotSerialNumber());
		assertFalse(h.installation.validateLicenseKey());
		// The script must end with exactly these lines: the XML-RPC client on port 9150, the
		// authorize call, the log level, and a thread calling urscript_keep_alive every 3 seconds.
		assertTrue(script.endsWith("\n"
				+ "mqtt_rpcf = rpc_factory(\"xmlrpc\", \"http://127.0.0.1:9150/RPC2\")\n"
				+ "mqtt_rpcf.authorize(False)\n"
				+ "set_log_level(\"STANDARD\")\n"
				+ "thread mqttRunningThread():\n"
				+ "  while True:\n"
				+ "    mqtt_rpcf.urscript_keep_alive()\n"
				+ "    sleep(3.0)\n"
				+ "  end\n"
				+ "end\n"
				+ "mqttKeepAliveThrd = run mqttRunningThread()\n"));
	}

	private static void visibleLabels(Container c, List<String> texts) {
		for (Component child : c.getComponents()) {
			// A hidden container is skipped together with all its children, so text inside a
			// hidden panel is never collected.
			if (!child.isVisible()) {
				continue;
			}
			String text = child instanceof JLabel ? ((JLabel) child).getText() : null;
			// Null and empty texts are dropped; components that are not labels contribute only
			// through their children.
			if (text != null && !text.isEmpty()) {
				texts.add(text);
			}
			if (child instanceof Container) {
				visibleLabels((Container) child, texts);
			}
		}
	}

	private static boolean listening(int port) {
		try {
			// A completed connect means something listens; any IOException, such as a refused
			// connection, counts as free. No connect timeout is set.
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
