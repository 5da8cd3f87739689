// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.system.SoftwareVersion;
import com.ur.urcap.api.domain.system.SystemSettings;

public interface SystemAPI {
    SoftwareVersion getSoftwareVersion();
    RobotModel getRobotModel();
    SystemSettings getSystemSettings();
}
