// Stand-in for the teach-pendant host: plain implementation of what the plug-in calls.
package stub.polyscope;

import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.system.SoftwareVersion;
import com.ur.urcap.api.domain.system.SystemSettings;
import com.ur.urcap.api.domain.system.localization.Localization;

/**
 * Software version 5, English, and a robot with a fixed serial number. The serial is no real
 * robot's and is meant not to pass the plug-in's licence check: it is neither a designated
 * serial nor one ending in "9999". Nothing (setting, property, argument) changes it.
 */
public final class PlainSystem implements SystemAPI, SoftwareVersion, RobotModel, SystemSettings, Localization {

    public static final String SERIAL_NUMBER = "STAND-IN-000001";

    public SoftwareVersion getSoftwareVersion() {
        return this;
    }

    public int getMajorVersion() {
        return 5;
    }

    public RobotModel getRobotModel() {
        return this;
    }

    public String getSerialNumber() {
        return SERIAL_NUMBER;
    }

    public SystemSettings getSystemSettings() {
        return this;
    }

    /** English: the stand-in offers no other language. */
    public Localization getLocalization() {
        return this;
    }

    @Override
    public String toString() {
        return "software 5, English, robot serial " + SERIAL_NUMBER;
    }
}
