// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.script.ScriptWriter;

public interface InstallationNodeContribution {
    void openView();   // called by the host stand-in when the node's screen is shown
    void closeView();  // and when it is left
    boolean isDefined();
    void generateScript(ScriptWriter writer);
}
