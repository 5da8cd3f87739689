package cz.mitavik.mqtt.impl.installationNode;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The installation node's TLS tab, behind its licence screen. Import asks for files and
 * delete asks for confirmation, so the test runs with a (virtual) display and answers as a user.
 */
public class TlsTabTest {

	private static final File TLS = new File("/var/4Each/mqtt-connector/tls");

	@Test
	public void importAndDeleteACertificateAndAKey() throws Exception {
		if (WithDisplay.runElsewhere(getClass(), "importAndDeleteACertificateAndAKey")) {
			return;
		}
		File drive = new File("/media/tls-tab-test");
		drive.mkdirs();
		File crt = new File(drive, "tls-tab-test.crt");
		File key = new File(drive, "tls-tab-test.key");
		Files.write(crt.toPath(), "certificate".getBytes(StandardCharsets.UTF_8));
		Files.write(key.toPath(), "key".getBytes(StandardCharsets.UTF_8));
		NodeFixture f = new NodeFixture(false);
		try {
			WithDisplay.answerNextDialog(crt);
			f.node.importCertificate();
			WithDisplay.answerNextDialog(key);
			f.node.importKey();
			assertEquals("crt in folder true, in list true; key in folder true, in list true", state(f, crt, key));

			WithDisplay.answerNextDialog();
			f.node.onDeleteCrtClick(crt.getName());
			WithDisplay.answerNextDialog();
			f.node.onDeleteKeyCsrClick(key.getName());
			assertEquals("crt in folder false, in list false; key in folder false, in list false", state(f, crt, key));
		} finally {
			f.close();
			NodeFixture.delete(drive);
			new File(TLS, crt.getName()).delete();
			new File(TLS, key.getName()).delete();
		}
	}

	/** Whether each file is in the tls folder and in its list on the TLS tab (keys first, then certificates). */
	private static String state(NodeFixture f, File crt, File key) {
		List<JComboBox> lists = NodeFixture.all(NodeFixture.first(f.panel, TlsSettingsTab.class), JComboBox.class);
		return "crt in folder " + new File(TLS, crt.getName()).isFile() + ", in list " + items(lists.get(1)).contains(crt.getName())
				+ "; key in folder " + new File(TLS, key.getName()).isFile() + ", in list " + items(lists.get(0)).contains(key.getName());
	}

	private static List<Object> items(JComboBox<?> list) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < list.getItemCount(); i++) {
			items.add(list.getItemAt(i));
		}
		return items;
	}
}
