// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.SystemAPI;

public interface ViewAPIProvider {
    SystemAPI getSystemAPI();
}
