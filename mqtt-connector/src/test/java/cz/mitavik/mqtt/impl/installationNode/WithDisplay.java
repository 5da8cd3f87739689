package cz.mitavik.mqtt.impl.installationNode;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Some handlers of the installation node ask first (a JOptionPane confirmation, a file chooser),
 * and a headless JVM cannot show a dialog. Such a test runs itself again in a child JVM under
 * xvfb-run (Debian's xvfb, which .ci/run installs), where answerNextDialog answers the dialog as
 * a user would.
 */
public final class WithDisplay {

	private static final String FAILURES = "=== failures of the test run with a display ===";

	/**
	 * Headless: runs testClass#method in a child JVM with a virtual display, fails when it fails,
	 * and returns true. With a display: returns false, and the caller runs the test itself.
	 */
	public static boolean runElsewhere(Class<?> testClass, String method) throws Exception {
		if (!GraphicsEnvironment.isHeadless()) {
			return false;
		}
		File out = File.createTempFile("with-display", ".log");
		try {
			Process p = new ProcessBuilder("xvfb-run", "-a", System.getProperty("java.home") + "/bin/java",
					"-cp", System.getProperty("java.class.path"), WithDisplay.class.getName(), testClass.getName(), method)
					.redirectErrorStream(true).redirectOutput(out).start();
			boolean ended = p.waitFor(180, TimeUnit.SECONDS);
			if (!ended) {
				p.destroyForcibly();
			}
			String log = new String(Files.readAllBytes(out.toPath()), Charset.defaultCharset());
			log = log.contains(FAILURES) ? log.substring(log.lastIndexOf(FAILURES)) : log;
			assertEquals(method + " under xvfb-run:\n" + log, 0, ended ? p.exitValue() : -1);
			return true;
		} finally {
			out.delete();
		}
	}

	public static void main(String[] args) throws ClassNotFoundException {
		Result r = new JUnitCore().run(Request.method(Class.forName(args[0]), args[1]));
		System.out.println(FAILURES);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/** Answers the next dialog shown: a file chooser by choosing files, a confirmation with Yes. */
	static void answerNextDialog(final File... files) {
		answerNextDialog((String) null, files);
	}

	/** The same, an input dialog by entering the input and pressing OK. */
	public static void answerNextDialog(final String input, final File... files) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							final JDialog dialog = (JDialog) w;
							// Let the dialog finish opening: an option pane resets its value once shown.
							pause(300);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									for (JFileChooser chooser : NodeFixture.all(dialog, JFileChooser.class)) {
										chooser.setSelectedFiles(files);
										chooser.approveSelection();
									}
									for (JOptionPane pane : NodeFixture.all(dialog, JOptionPane.class)) {
										if (input != null) {
											pane.setInputValue(input);
										}
										pane.setValue(JOptionPane.YES_OPTION);
									}
								}
							});
							return;
						}
					}
					pause(50);
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
