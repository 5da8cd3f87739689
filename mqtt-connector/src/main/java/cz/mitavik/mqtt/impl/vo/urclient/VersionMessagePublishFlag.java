/*
 * Holds ten public boolean flags named after version message values, each false by default.
 * Callers can set fields directly, pass all ten by position to the full constructor, or duplicate
 * an existing instance through the copy constructor. That constructor copies primitives and so
 * yields an independent object.
 */
package cz.mitavik.mqtt.impl.vo.urclient;

/**
 * VersionMessage publish flag
 */
public class VersionMessagePublishFlag {
    
    /** publish value */
    public boolean timestamp = false;
    public boolean source = false;
    public boolean robotMessageType = false;
    /**
     * projectNameSize and projectName are separate flags, so either can be set without the other.
     */
    public boolean projectNameSize = false;
    public boolean projectName = false;
    public boolean majorVersion = false;
    public boolean minorVersion = false;
    public boolean bugfixVersion = false;
    public boolean buildNumber = false;
    public boolean buildDate = false;
    
    public VersionMessagePublishFlag() {}
        
    /**
     * Arguments follow field declaration order: for example, the sixth, seventh and eighth set
     * majorVersion, minorVersion and bugfixVersion. A swap among these booleans would compile
     * unnoticed.
     */
    public VersionMessagePublishFlag(
            boolean timestamp,
            boolean source,
            boolean robotMessageType,
            boolean projectNameSize,
            boolean projectName,
            boolean majorVersion,
            boolean minorVersion,
            boolean bugfixVersion,
            boolean buildNumber,
            boolean buildDate)
    {
        this.timestamp = timestamp;
        this.source = source;
        this.robotMessageType = robotMessageType;
        this.projectNameSize = projectNameSize;
        this.projectName = projectName;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.bugfixVersion = bugfixVersion;
        this.buildNumber = buildNumber;
        this.buildDate = buildDate;
    }
    
    /** copy constructor */
    public VersionMessagePublishFlag(VersionMessagePublishFlag rhs) {
        // A null rhs throws NullPointerException on this read, before any flag changes.
        timestamp = rhs.timestamp;
        source = rhs.source;
        robotMessageType = rhs.robotMessageType;
        projectNameSize = rhs.projectNameSize;
        projectName = rhs.projectName;
        majorVersion = rhs.majorVersion;
        minorVersion = rhs.minorVersion;
        bugfixVersion = rhs.bugfixVersion;
        buildNumber = rhs.buildNumber;
        buildDate = rhs.buildDate;
    }
}
