/*
 * Tests that the General tab's log-level combo and parse-debug checkbox survive a save and reload
 * and change the generated script, and that its export-logs button zips the log folder onto a
 * folder under /media. Each test builds a NodeFixture, drives Swing controls found by type, and
 * closes the fixture in a finally block. reloaded turns the tab state and the script into one
 * sentence, so a single assertEquals checks all four facts at once.
 */
package cz.mitavik.mqtt.impl.installationNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.mitavik.mqtt.impl.vo.enums.LogLevelEnum;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Assume;
import org.junit.Test;

/**
 * The installation node's General tab, behind its licence screen (the stand-in robot's
 * serial fails the licence check).
 */
public class GeneralTabTest {

	/**
	 * The exact script text searched for. Its presence is reported as "with debug lines".
	 */
	private static final String DEBUG_LINE = "textmsg(str_cat(\"default_value=\",to_str(default_value)))";

	@Test
	public void logLevelAndParseDebugEachSurviveReloadAndDriveTheScript() throws Exception {
		NodeFixture f = new NodeFixture(true);
		try {
			boolean alive;
			// Polls the daemon every 500 ms for up to 30 seconds. Because alive is assigned inside
			// the condition, it keeps the last poll's answer when the deadline ends the loop.
			for (long end = System.currentTimeMillis() + 30000; !(alive = f.node.getXmlRpcDaemonInterface().isDaemonAlive())
					&& System.currentTimeMillis() < end; ) {
				Thread.sleep(500);
			}
			assertTrue("the daemon answers", alive);
			NodeFixture.first(NodeFixture.first(f.panel, GeneralTabPanel.class), JComboBox.class).setSelectedItem(LogLevelEnum.DEBUG);
			// The checkbox has not been touched yet, so after the reload the level is DEBUG but
			// the script has no debug line.
			assertEquals("parse debug false, level DEBUG, set_log_level(\"DEBUG\") without debug lines", reloaded(f));

			// doClick flips the checkbox from false to true, which should add the debug line on
			// the next reload.
			NodeFixture.first(NodeFixture.first(f.panel, GeneralTabPanel.class), JCheckBox.class).doClick();
			assertEquals("parse debug true, level DEBUG, set_log_level(\"DEBUG\") with debug lines", reloaded(f));
		} finally {
			f.close();
		}
	}

	/** Loads the installation into a new node, opens it, and tells what its General tab and script show. */
	private static String reloaded(NodeFixture f) throws Exception {
		f.load();
		f.node.openView();
		f.node.closeView();
		GeneralTabPanel tab = NodeFixture.first(f.panel, GeneralTabPanel.class);
		String script = f.host.generateScript();
		// Matches the first call such as set_log_level("DEBUG"). If find() fails, the sentence
		// says "no set_log_level" instead.
		Matcher level = Pattern.compile("set_log_level\\(\"\\w+\"\\)").matcher(script);
		return "parse debug " + NodeFixture.first(tab, JCheckBox.class).isSelected()
				+ ", level " + NodeFixture.first(tab, JComboBox.class).getSelectedItem()
				+ ", " + (level.find() ? level.group() : "no set_log_level")
				+ (script.contains(DEBUG_LINE) ? " with" : " without") + " debug lines";
	}

	@Test
	public void exportLogZipsTheLogFolderOntoTheFirstMediaFolder() throws Exception {
		// mkdir makes sure /media exists. The test is then skipped unless /media is empty, because
		// an existing folder there could be the one that receives the zip.
		new File("/media").mkdir();
		File[] media = new File("/media").listFiles();
		Assume.assumeTrue("/media must hold no folder", media != null && media.length == 0);
		File logDir = new File("/var/4Each/mqtt-connector/Log");
		// Records whether this test created the log folder, so the finally block deletes the
		// folder only in that case.
		boolean madeLogDir = logDir.mkdirs();
		File log = new File(logDir, "general-tab-test.log");
		Files.write(log.toPath(), "exported".getBytes(StandardCharsets.UTF_8));
		File drive = new File("/media/general-tab-test");
		NodeFixture f = new NodeFixture(false);
		try {
			GeneralTabPanel tab = NodeFixture.first(f.panel, GeneralTabPanel.class);
			NodeFixture.button(tab, NodeFixture.text("generalExportLogs")).doClick();
			// With no folder under /media yet, the export must show the error label.
			assertTrue(labels(tab).contains(NodeFixture.text("exportLogError")));

			assertTrue(drive.mkdir());
			NodeFixture.button(tab, NodeFixture.text("generalExportLogs")).doClick();
			assertTrue(labels(tab).contains(NodeFixture.text("exportLogOk")));
			File[] zips = drive.listFiles();
			assertEquals(1, zips.length);
			assertTrue(zips[0].getName().endsWith(".zip"));
			ZipFile zip = new ZipFile(zips[0]);
			try {
				ZipEntry entry = zip.getEntry(log.getName());
				// Eight bytes is the length of "exported", and the single read must fill all of
				// them.
				byte[] content = new byte[8];
				assertEquals(8, zip.getInputStream(entry).read(content));
				assertEquals("exported", new String(content, StandardCharsets.UTF_8));
			} finally {
				zip.close();
			}
		} finally {
			f.close();
			NodeFixture.delete(drive);
			log.delete();
			if (madeLogDir) {
				NodeFixture.delete(logDir);
			}
		}
	}

	/**
	 * Collects the text of every JLabel in the tab, so a message can be found wherever it is
	 * shown.
	 */
	private static List<String> labels(GeneralTabPanel tab) {
		List<String> texts = new ArrayList<String>();
		for (JLabel label : NodeFixture.all(tab, JLabel.class)) {
			texts.add(label.getText());
		}
		return texts;
	}
}
