// Stand-in for the teach-pendant host: plain implementation of what the plug-in calls.
package stub.polyscope;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.InstallationAPI;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;
import com.ur.urcap.api.domain.variable.VariableModel;

/**
 * The API providers handed to the plug-in's services: one installation (its function model) and
 * one program (its variables). Undo is not kept: recordChanges just runs the changes.
 */
public class HostApi implements InstallationAPIProvider, ProgramAPIProvider, ViewAPIProvider,
        InstallationAPI, ProgramAPI, UserInterfaceAPI, UndoRedoManager {

    public final PlainSystem system = new PlainSystem();
    public final PlainFunctionModel functions = new PlainFunctionModel();
    public final PlainVariables variables = new PlainVariables();
    public final PlainUserInteraction userInteraction = new PlainUserInteraction();
    private volatile InstallationNodeContribution installation;

    /** Set by the host once the installation node exists. */
    public void setInstallationNode(InstallationNodeContribution installation) {
        this.installation = installation;
    }

    public SystemAPI getSystemAPI() {
        return system;
    }

    public UserInterfaceAPI getUserInterfaceAPI() {
        return this;
    }

    public UserInteraction getUserInteraction() {
        return userInteraction;
    }

    public InstallationAPI getInstallationAPI() {
        return this;
    }

    public FunctionModel getFunctionModel() {
        return functions;
    }

    public ProgramAPI getProgramAPI() {
        return this;
    }

    public UndoRedoManager getUndoRedoManager() {
        return this;
    }

    public void recordChanges(UndoableChanges changes) {
        changes.executeChanges();
    }

    public VariableModel getVariableModel() {
        return variables;
    }

    /** The installation node when it is of that type, else null. */
    public <T extends InstallationNodeContribution> T getInstallationNode(Class<T> installationType) {
        InstallationNodeContribution node = installation;
        return installationType.isInstance(node) ? installationType.cast(node) : null;
    }
}
