// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.script.ScriptWriter;

public interface ProgramNodeContribution {
    void openView();
    void closeView();
    String getTitle();
    boolean isDefined();
    void generateScript(ScriptWriter writer);
}
