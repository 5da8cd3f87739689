// Stand-in for the teach-pendant host: plain implementation of what the plug-in calls.
package stub.polyscope;

import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * The host stand-in program: java -jar polyscope-stub-*-app.jar PLUGIN_JAR [INSTALLATION_FILE].
 * Starts an embedded OSGi framework, starts the plug-in's activator on it, takes the plug-in's
 * services from the service registry, runs its daemon, and shows its installation node and one
 * node per program node service in a window. "Generate script" prints the script to standard
 * output. The installation is kept in INSTALLATION_FILE (default
 * ~/.polyscope-stand-in/installation.properties); closing the window stops everything.
 */
public final class Main {

    private final Host host = new Host();
    private Felix framework;
    private ProcessDaemon daemon;
    private File tempDir;
    private JTabbedPane tabs;
    private int openTab = -1;
    private final List<JLabel> statusLabels = new ArrayList<JLabel>();

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java -jar polyscope-stub-app.jar PLUGIN_JAR [INSTALLATION_FILE]");
            System.exit(2);
        }
        File installationFile = args.length > 1 ? new File(args[1])
                : new File(System.getProperty("user.home"), ".polyscope-stand-in/installation.properties");
        final Main main = new Main();
        // Runs on every way out (window closed, Ctrl-C, kill, a failed start): stops the daemon.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                main.shutdown();
            }
        });
        try {
            main.load(new File(args[0]), installationFile);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.showWindow();
            }
        });
    }

    private void load(File pluginJar, File installationFile) throws Exception {
        tempDir = Files.createTempDirectory("polyscope-stand-in").toFile();
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, new File(tempDir, "felix-cache").getAbsolutePath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        framework = new Felix(config);
        framework.init();
        framework.start();
        BundleContext context = framework.getBundleContext();

        // The plug-in's own class loader; its parent (this program's) holds the API.
        ClassLoader pluginLoader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, Main.class.getClassLoader());
        String activatorName;
        JarFile jar = new JarFile(pluginJar);
        try {
            activatorName = jar.getManifest().getMainAttributes().getValue("Bundle-Activator");
        } finally {
            jar.close();
        }
        if (activatorName == null) {
            throw new IllegalArgumentException(pluginJar + " has no Bundle-Activator in its manifest");
        }
        // The jar is never installed as a bundle. Its activator is created through a plain class
        // loader and started with the framework's own bundle context, so OSGi does not resolve the
        // plug-in manifest's imports and exports as it would for an installed bundle.
        BundleActivator activator = (BundleActivator) pluginLoader.loadClass(activatorName.trim()).getDeclaredConstructor().newInstance();
        activator.start(context);

        // Only the first registered daemon service and the first installation service are used;
        // any further ones are ignored.
        DaemonService daemonService = (DaemonService) services(context, DaemonService.class).get(0);
        final SwingInstallationNodeService<?, ?> installation =
                (SwingInstallationNodeService<?, ?>) services(context, SwingInstallationNodeService.class).get(0);
        final List<SwingProgramNodeService<?, ?>> programServices = new ArrayList<SwingProgramNodeService<?, ?>>();
        for (Object service : services(context, SwingProgramNodeService.class)) {
            programServices.add((SwingProgramNodeService<?, ?>) service);
        }

        daemon = new ProcessDaemon(daemonService, pluginLoader, new File(tempDir, "daemon"));
        host.initDaemon(daemonService, daemon);
        final MapDataModel installationModel = new MapDataModel(installationFile);
        System.err.println("Host stand-in: installation file " + installationFile.getAbsolutePath());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                host.createInstallationNode(installation, installationModel);
                for (SwingProgramNodeService<?, ?> service : programServices) {
                    // Each program node service gets exactly one node. Its model is kept in memory
                    // only, so a program node's settings are lost when this program ends, while
                    // the installation persists through its file.
                    host.createProgramNode(service, new MapDataModel());
                }
            }
        });
    }

    /** The services registered under that interface, in the order they were registered. */
    private static List<Object> services(BundleContext context, Class<?> type) throws InvalidSyntaxException {
        ServiceReference<?>[] refs = context.getServiceReferences(type.getName(), null);
        if (refs == null) {
            throw new IllegalStateException("the plug-in registered no " + type.getName());
        }
        Arrays.sort(refs, new Comparator<ServiceReference<?>>() {
            public int compare(ServiceReference<?> a, ServiceReference<?> b) {
                return ((Long) a.getProperty(Constants.SERVICE_ID)).compareTo((Long) b.getProperty(Constants.SERVICE_ID));
            }
        });
        List<Object> result = new ArrayList<Object>();
        for (ServiceReference<?> ref : refs) {
            result.add(context.getService(ref));
        }
        return result;
    }

    private void showWindow() {
        final JFrame frame = new JFrame("Teach-pendant host stand-in (robot " + PlainSystem.SERIAL_NUMBER + ")");
        tabs = new JTabbedPane();
        tabs.addTab("Installation", new JScrollPane(host.getInstallationNode().panel));
        for (Host.Node<ProgramNodeContribution> node : host.getProgramNodes()) {
            JPanel page = new JPanel(new BorderLayout());
            JLabel status = new JLabel();
            status.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
            statusLabels.add(status);
            page.add(status, BorderLayout.NORTH);
            page.add(new JScrollPane(node.panel), BorderLayout.CENTER);
            tabs.addTab(((SwingProgramNodeService<?, ?>) node.service).getTitle(Locale.ENGLISH), page);
        }
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                switchTo(tabs.getSelectedIndex());
            }
        });
        JButton generate = new JButton("Generate script");
        generate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Marked with comment lines: the plug-in logs to standard output as well.
                System.out.print("# ---- script generated by the host stand-in ----\n" + host.generateScript()
                        + "# ---- end of script ----\n");
                System.out.flush();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(generate);
        frame.getContentPane().add(tabs, BorderLayout.CENTER);
        frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                switchTo(-1);
                frame.dispose();
                System.exit(0);
            }
        });
        frame.setSize(1280, 800);
        frame.setLocationRelativeTo(null);
        switchTo(0);
        frame.setVisible(true);
    }

    /** Closes the view of the tab left and opens the one of the tab shown (-1: none). */
    private void switchTo(int index) {
        if (index == openTab) {
            return;
        }
        if (openTab == 0) {
            host.getInstallationNode().contribution.closeView();
        } else if (openTab > 0) {
            host.getProgramNodes().get(openTab - 1).contribution.closeView();
        }
        openTab = index;
        if (index == 0) {
            host.getInstallationNode().contribution.openView();
        } else if (index > 0) {
            ProgramNodeContribution node = host.getProgramNodes().get(index - 1).contribution;
            node.openView();
            statusLabels.get(index - 1).setText("Title: " + node.getTitle() + "     Defined: " + (node.isDefined() ? "yes" : "no"));
        }
    }

    private synchronized void shutdown() {
        if (daemon != null) {
            daemon.stop();
        }
        if (framework != null) {
            try {
                framework.stop();
                framework.waitForStop(5000);
            } catch (Exception e) {
                System.err.println("Host stand-in: stopping the framework: " + e);
            }
        }
        if (tempDir != null) {
            delete(tempDir);
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
