package cz.mitavik.mqtt.impl;

import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;

import java.net.MalformedURLException;
import java.net.URL;

public class MqttConnectorDaemonService implements DaemonService {

    private DaemonContribution daemonContribution;

    //This is the entry point, from which the collaboration with the daemon starts. The daemon contribution handler passed
    //in the init method, is the handler used to invoke life cycle operations as start, stop and restart on the daemon
    //process. Resources can also be installed during this phase as the daemon might need external files during runtime.
    @Override
    public void init(DaemonContribution daemonContribution) {
        this.daemonContribution = daemonContribution;
        try {
            // Copies the whole daemon folder out of the bundle, so that the executable named in
            // getExecutable exists at runtime.
            daemonContribution.installResource(new URL("file:cz/mitavik/mqtt/impl/daemon/"));
        } catch (MalformedURLException e) {
        }
    }

    //The getExecutable returns a URL that points to the executable for the demon. If the executable points to a shell
    //script, then the shell script must have execute permission in the file system.
    @Override
    public URL getExecutable() {
        try {
            // This path must lie inside the folder installed in init.
            return new URL("file:cz/mitavik/mqtt/impl/daemon/mqtt-connector-daemon");
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Returns null until init has been called.
     */
    @Override
    public DaemonContribution getDaemon() {
        return daemonContribution;
    }
}
