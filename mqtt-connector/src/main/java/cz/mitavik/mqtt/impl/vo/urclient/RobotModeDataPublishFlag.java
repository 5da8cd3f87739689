/*
 * Holds sixteen public boolean flags named after RobotModeData values, each false until set.
 * Callers either assign fields directly or build an instance through one of three constructors.
 * The no-argument constructor keeps every flag false, and the sixteen-argument constructor sets
 * them all by position. The copy constructor duplicates another instance field by field.
 */
package cz.mitavik.mqtt.impl.vo.urclient;

/**
 * RobotModeDataMessage publish flag
 */
public class RobotModeDataPublishFlag {
    
    /** publish value */
    public boolean packageLen = false;
    public boolean packageType = false;
    public boolean timestamp = false;
    public boolean isRealRobotConnected = false;
    public boolean isRealRobotEnabled = false;
    public boolean isRobotPowerOn = false;
    public boolean isEmergencyStopped = false;
    public boolean isProtectiveStopped = false;
    public boolean isProgramRunning = false;
    public boolean isProgramPaused = false;
    public boolean robotMode = false;
    public boolean controlMode = false;
    public boolean targetSpeedFraction = false;
    public boolean speedScaling = false;
    public boolean targetSpeedFractionLimit = false;
    public boolean reserved = false;
    
    /**
     * Leaves all sixteen flags at their declared false, so no flag is set until a caller assigns a
     * field.
     */
    public RobotModeDataPublishFlag() {}
    
    /**
     * Arguments map to fields strictly by position, in declaration order. Because every parameter
     * is boolean, swapping two arguments still compiles: for example, passing true as the third
     * argument sets timestamp, not packageType.
     */
    public RobotModeDataPublishFlag(
            boolean packageLen,
            boolean packageType,
            boolean timestamp,
            boolean isRealRobotConnected,
            boolean isRealRobotEnabled,
            boolean isRobotPowerOn,
            boolean isEmergencyStopped,
            boolean isProtectiveStopped,
            boolean isProgramRunning,
            boolean isProgramPaused,
            boolean robotMode,
            boolean controlMode,
            boolean targetSpeedFraction,
            boolean speedScaling,
            boolean targetSpeedFractionLimit,
            boolean reserved)
    {
        this.packageLen = packageLen;
        this.packageType = packageType;
        this.timestamp = timestamp;
        this.isRealRobotConnected = isRealRobotConnected;
        this.isRealRobotEnabled = isRealRobotEnabled;
        this.isRobotPowerOn = isRobotPowerOn;
        this.isEmergencyStopped = isEmergencyStopped;
        this.isProtectiveStopped = isProtectiveStopped;
        this.isProgramRunning = isProgramRunning;
        this.isProgramPaused = isProgramPaused;
        this.robotMode = robotMode;
        this.controlMode = controlMode;
        this.targetSpeedFraction = targetSpeedFraction;
        this.speedScaling = speedScaling;
        this.targetSpeedFractionLimit = targetSpeedFractionLimit;
        this.reserved = reserved;
    }
    
    /** copy constructor */
    public RobotModeDataPublishFlag(RobotModeDataPublishFlag rhs) {
        // Only primitive values are copied, so later changes to either instance do not reach the
        // other. A null rhs throws NullPointerException on this first read, before any flag
        // changes.
        packageLen = rhs.packageLen;
        packageType = rhs.packageType;
        timestamp = rhs.timestamp;
        isRealRobotConnected = rhs.isRealRobotConnected;
        isRealRobotEnabled = rhs.isRealRobotEnabled;
        isRobotPowerOn = rhs.isRobotPowerOn;
        isEmergencyStopped = rhs.isEmergencyStopped;
        isProtectiveStopped = rhs.isProtectiveStopped;
        isProgramRunning = rhs.isProgramRunning;
        isProgramPaused = rhs.isProgramPaused;
        robotMode = rhs.robotMode;
        controlMode = rhs.controlMode;
        targetSpeedFraction = rhs.targetSpeedFraction;
        speedScaling = rhs.speedScaling;
        targetSpeedFractionLimit = rhs.targetSpeedFractionLimit;
        reserved = rhs.reserved;
    }
}
