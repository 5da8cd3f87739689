// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.contribution.program;

import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;

public interface ProgramAPIProvider {
    SystemAPI getSystemAPI();
    UserInterfaceAPI getUserInterfaceAPI();
    ProgramAPI getProgramAPI();
}
