// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.contribution.installation;

import com.ur.urcap.api.domain.InstallationAPI;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;

public interface InstallationAPIProvider {
    SystemAPI getSystemAPI();
    UserInterfaceAPI getUserInterfaceAPI();
    InstallationAPI getInstallationAPI();
}
