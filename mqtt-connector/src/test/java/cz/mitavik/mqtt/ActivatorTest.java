/*
 * Starts an embedded Felix framework with a fresh temporary storage folder, runs the plug-in's
 * Activator against that framework's bundle context, then checks the services registered there and
 * the folder created on disk. The framework is stopped in a finally block whether or not the
 * checks pass.
 */
package cz.mitavik.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * The Activator, started with a real OSGi BundleContext, registers the daemon, installation
 * and program node services and creates the tls folder.
 */
public class ActivatorTest {

	@Test
	public void startRegistersServicesAndCreatesTlsFolder() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		// Each run gets its own new storage folder, and clean-on-first-init empties it before the
		// framework uses it.
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Felix felix = new Felix(config);
		felix.start();
		try {
			BundleContext context = felix.getBundleContext();
			new Activator().start(context);

			assertNotNull(context.getServiceReference(DaemonService.class));
			assertNotNull(context.getServiceReference(SwingInstallationNodeService.class));
			// A null filter returns every registration of the type, so exactly two program node
			// services must be registered.
			assertEquals(2, context.getServiceReferences(SwingProgramNodeService.class, null).size());
			// The path is absolute, so the machine running the test must allow creating it.
			assertTrue(new File("/var/4Each/mqtt-connector/tls").isDirectory());
		} finally {
			felix.stop();
			// Waits at most 5000 ms for the framework to finish stopping.
			felix.waitForStop(5000);
		}
	}
}
