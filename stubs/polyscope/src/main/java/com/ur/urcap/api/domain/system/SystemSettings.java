// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain.system;

import com.ur.urcap.api.domain.system.localization.Localization;

public interface SystemSettings {
    Localization getLocalization();
}
