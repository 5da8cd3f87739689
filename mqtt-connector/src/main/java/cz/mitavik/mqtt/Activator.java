package cz.mitavik.mqtt;

import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.MqttConnectorDaemonService;
import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeService;
import cz.mitavik.mqtt.impl.programNodeGet.MqttConnectorGetProgramNodeService;
import cz.mitavik.mqtt.impl.programNodeSet.MqttConnectorSetProgramNodeService;

import java.io.File;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

//BundleActivator - the activator controls the context in which the bundle
//runs and is used to start and stop the bundle.
public class Activator implements BundleActivator {

    // Start method will be called by OSGi when the bundle is started 
    @Override
    public void start(BundleContext context) throws Exception {

        MqttConnectorDaemonService daemonService = new MqttConnectorDaemonService();
        // This is the same daemon service instance that is registered below.
        MqttConnectorInstallationNodeService installation = new MqttConnectorInstallationNodeService(daemonService);

        // Runs before either service is registered, so if it throws, start aborts and neither
        // service is registered.
        CheckUrcapPaths();

        // Register the InstallationNodeService
        context.registerService(SwingInstallationNodeService.class, installation, null);
        // Register the program nodes MQTT Get and MQTT Set
        context.registerService(SwingProgramNodeService.class, new MqttConnectorGetProgramNodeService(), null);
        context.registerService(SwingProgramNodeService.class, new MqttConnectorSetProgramNodeService(), null);
        // this registers the DaemonService
        context.registerService(DaemonService.class, daemonService, null);
    }

    // Stop method will be called by OSGi when the bundle is stopped
    @Override
    public void stop(BundleContext context) throws Exception {
    }


    /**
     * Builds WORKING_DIR/COMPANY_DIR/PROJECT_DIR/CRT_DIR one level at a time. File.mkdir creates
     * only the last level, so each parent must exist before its child. The tree ends at
     * /var/4Each/mqtt-connector/tls.
     */
    public void CheckUrcapPaths() throws Exception {
        File newDirectory = new File(Common.WORKING_DIR, Common.COMPANY_DIR);
        if (!newDirectory.exists() || !newDirectory.isDirectory()) {
            Common.PrintInfo("Activator/CheckUrcapPaths: Creating directory: " + newDirectory.getAbsolutePath());
            newDirectory.mkdir();
        }

        // Reassigned so that the next level nests inside the company directory.
        newDirectory = new File(newDirectory, Common.PROJECT_DIR);
        if (!newDirectory.exists() || !newDirectory.isDirectory()) {
            Common.PrintInfo("Activator/CheckUrcapPaths: Creating directory: " + newDirectory.getAbsolutePath());
            newDirectory.mkdir();
        }

        File crtDirectory = new File(newDirectory, Common.CRT_DIR);
        if (!crtDirectory.exists() || !crtDirectory.isDirectory()) {
            Common.PrintInfo("Activator/CheckUrcapPaths: Creating directory: " + crtDirectory.getAbsolutePath());
            crtDirectory.mkdir();
        }

        Common.PrintInfo("Activator/CheckUrcapPaths: crtDirectory full path: " + crtDirectory.getAbsolutePath());
    }
}
