// Stand-in for the teach-pendant host: plain implementation of what the plug-in calls.
package stub.polyscope;

import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeView;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Joins a plug-in's services as the host does: the daemon first, then the installation node
 * (as an installation load does), then program nodes, each built into its own panel; and writes
 * the script the controller would run. Shared by the stand-in's Main and the plug-in's tests.
 */
public class Host {

    /** One created node: its service, view, contribution, panel and DataModel. */
    public static class Node<C> {
        public final Object service;
        public final Object view;
        public final C contribution;
        public final JPanel panel;
        public final DataModel model;

        Node(Object service, Object view, C contribution, JPanel panel, DataModel model) {
            this.service = service;
            this.view = view;
            this.contribution = contribution;
            this.panel = panel;
            this.model = model;
        }
    }

    public final HostApi api = new HostApi();
    private Node<InstallationNodeContribution> installation;
    private final List<Node<ProgramNodeContribution>> programNodes = new ArrayList<Node<ProgramNodeContribution>>();

    /** Hands the daemon contribution to the plug-in's daemon service (before any node exists). */
    public void initDaemon(DaemonService service, DaemonContribution daemon) {
        service.init(daemon);
    }

    /** Creates the installation node on the installation's DataModel and builds its UI. */
    public Node<InstallationNodeContribution> createInstallationNode(SwingInstallationNodeService<?, ?> service, DataModel model) {
        installation = installationNode(service, model);
        api.setInstallationNode(installation.contribution);
        return installation;
    }

    private <C extends InstallationNodeContribution, V extends SwingInstallationNodeView<C>> Node<InstallationNodeContribution> installationNode(
            SwingInstallationNodeService<C, V> service, DataModel model) {
        V view = service.createView(api);
        C contribution = service.createInstallationNode(api, view, model, new com.ur.urcap.api.contribution.installation.CreationContext() { });
        JPanel panel = new JPanel();
        view.buildUI(panel, contribution);
        return new Node<InstallationNodeContribution>(service, view, contribution, panel, model);
    }

    /** Creates a program node on the given DataModel (a new one per node in a program) and builds its UI. */
    public Node<ProgramNodeContribution> createProgramNode(SwingProgramNodeService<?, ?> service, DataModel model) {
        Node<ProgramNodeContribution> node = programNode(service, model);
        programNodes.add(node);
        return node;
    }

    private <C extends ProgramNodeContribution, V extends SwingProgramNodeView<C>> Node<ProgramNodeContribution> programNode(
            SwingProgramNodeService<C, V> service, DataModel model) {
        service.configureContribution(new ContributionConfiguration() {
            public void setChildrenAllowed(boolean childrenAllowed) {
            }
        });
        V view = service.createView(api);
        final C contribution = service.createNode(api, view, model, new CreationContext() { });
        JPanel panel = new JPanel();
        view.buildUI(panel, new ContributionProvider<C>() {
            public C get() {
                return contribution;
            }
        });
        return new Node<ProgramNodeContribution>(service, view, contribution, panel, model);
    }

    public Node<InstallationNodeContribution> getInstallationNode() {
        return installation;
    }

    public List<Node<ProgramNodeContribution>> getProgramNodes() {
        return programNodes;
    }

    /**
     * The installation's script followed by each program node's, in the order they were created.
     * A node that is not defined would keep the program from running; its place holds a comment.
     */
    public String generateScript() {
        TextScriptWriter writer = new TextScriptWriter();
        if (installation != null) {
            installation.contribution.generateScript(writer);
        }
        for (Node<ProgramNodeContribution> node : programNodes) {
            if (node.contribution.isDefined()) {
                node.contribution.generateScript(writer);
            } else {
                writer.appendLine("# " + node.contribution.getTitle() + ": not defined, left out");
            }
        }
        return writer.getScript();
    }
}
