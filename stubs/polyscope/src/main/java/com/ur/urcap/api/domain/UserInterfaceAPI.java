// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.userinteraction.UserInteraction;

public interface UserInterfaceAPI {
    UserInteraction getUserInteraction();
}
