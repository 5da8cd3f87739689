/*
 * Holds three public boolean flags, outputMode and the two digital output mode flags, all false by
 * default. They can be set directly, by position, or copied from another instance.
 */
package cz.mitavik.mqtt.impl.vo.urclient;

/**
 * ToolModeInfoMessage publish flag
 */
public class ToolModeInfoPublishFlag {
    
    /** publish value */
    public boolean outputMode = false;
    public boolean digOutModeOutput0 = false;
    public boolean digOutModeOutput1 = false;
    
    public ToolModeInfoPublishFlag() {}
    
    /**
     * Arguments are positional: the second sets digOutModeOutput0 and the third sets
     * digOutModeOutput1.
     */
    public ToolModeInfoPublishFlag(
            boolean outputMode,
            boolean digOutModeOutput0,
            boolean digOutModeOutput1)
    {
        this.outputMode = outputMode;
        this.digOutModeOutput0 = digOutModeOutput0;
        this.digOutModeOutput1 = digOutModeOutput1;
    }
    
    /** copy constructor */
    public ToolModeInfoPublishFlag(ToolModeInfoPublishFlag rhs) {
        // A null rhs throws NullPointerException here.
        outputMode = rhs.outputMode;
        digOutModeOutput0 = rhs.digOutModeOutput0;
        digOutModeOutput1 = rhs.digOutModeOutput1;
    }
}
