// Stand-in for the teach-pendant host: plain implementation of what the plug-in calls.
package stub.polyscope;

import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Runs a plug-in's daemon as a child process. installResource copies a folder of the plug-in
 * (a path in its class loader: jar entries or a classes directory) into the work folder; start
 * runs the service's executable from there, with its output appended to daemon.log in the work
 * folder. State: RUNNING while the process lives, STOPPED before start and after stop, ERROR when
 * it could not start or ended by itself.
 */
public class ProcessDaemon implements DaemonContribution {

    private final DaemonService service;
    private final ClassLoader pluginLoader;
    private final File workDir;
    private Process process;
    private boolean failed;

    public ProcessDaemon(DaemonService service, ClassLoader pluginLoader, File workDir) {
        this.service = service;
        this.pluginLoader = pluginLoader;
        this.workDir = workDir;
    }

    public void installResource(URL url) {
        String folder = url.getPath().replaceFirst("^/+", "");
        if (!folder.endsWith("/")) {
            folder += "/";
        }
        URL found = pluginLoader.getResource(folder);
        if (found == null) {
            found = pluginLoader.getResource(folder.substring(0, folder.length() - 1));
        }
        try {
            if (found == null) {
                System.err.println("Host stand-in: the plug-in holds no folder " + folder + "; nothing installed");
            } else if ("jar".equals(found.getProtocol())) {
                URLConnection c = found.openConnection();
                c.setUseCaches(false);
                JarFile jar = ((JarURLConnection) c).getJarFile();
                try {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        if (entry.getName().startsWith(folder) && !entry.isDirectory()) {
                            copy(jar.getInputStream(entry), new File(workDir, entry.getName()));
                        }
                    }
                } finally {
                    jar.close();
                }
            } else {
                copyTree(new File(found.toURI()), new File(workDir, folder));
            }
        } catch (IOException e) {
            System.err.println("Host stand-in: installing " + folder + " failed: " + e);
        } catch (URISyntaxException e) {
            System.err.println("Host stand-in: installing " + folder + " failed: " + e);
        }
    }

    public synchronized void start() {
        if (process != null && process.isAlive()) {
            return;
        }
        File exe = new File(workDir, service.getExecutable().getPath().replaceFirst("^/+", ""));
        failed = true;
        process = null;
        if (!exe.isFile()) {
            System.err.println("Host stand-in: daemon executable missing: " + exe);
            return;
        }
        exe.setExecutable(true);
        File log = new File(workDir, "daemon.log");
        try {
            process = new ProcessBuilder(exe.getAbsolutePath()).directory(exe.getParentFile())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
            failed = false;
            System.err.println("Host stand-in: daemon started: " + exe + " (output in " + log + ")");
        } catch (IOException e) {
            System.err.println("Host stand-in: daemon did not start: " + e);
        }
    }

    public synchronized void stop() {
        failed = false;
        if (process == null) {
            return;
        }
        Process p = process;
        process = null;
        p.destroy();
        try {
            if (!p.waitFor(5, TimeUnit.SECONDS)) {
                p.destroyForcibly();
            }
        } catch (InterruptedException e) {
            p.destroyForcibly();
            Thread.currentThread().interrupt();
        }
    }

    public synchronized State getState() {
        if (process != null) {
            return process.isAlive() ? State.RUNNING : State.ERROR;
        }
        return failed ? State.ERROR : State.STOPPED;
    }

    private static void copyTree(File from, File to) throws IOException {
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                copyTree(child, new File(to, child.getName()));
            } else {
                copy(new FileInputStream(child), new File(to, child.getName()));
            }
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        to.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
