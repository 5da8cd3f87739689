// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.variable.VariableModel;

public interface ProgramAPI {
    UndoRedoManager getUndoRedoManager();
    VariableModel getVariableModel();
    <T extends InstallationNodeContribution> T getInstallationNode(Class<T> installationType);
}
