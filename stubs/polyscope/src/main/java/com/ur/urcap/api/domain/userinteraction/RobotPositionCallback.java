// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain.userinteraction;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public interface RobotPositionCallback {
    void onOk(Pose pose, JointPositions q);
}
