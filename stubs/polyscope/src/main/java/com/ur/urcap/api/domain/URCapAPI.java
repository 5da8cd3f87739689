// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.robot.RobotModel;

public interface URCapAPI {
    FunctionModel getFunctionModel();
    RobotModel getRobotModel();
}
