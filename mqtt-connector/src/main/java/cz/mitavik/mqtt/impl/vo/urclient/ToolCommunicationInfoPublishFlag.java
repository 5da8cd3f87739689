/*
 * Holds six public boolean flags named after tool communication settings, all false until set. An
 * instance starts all-false, takes every flag from the six positional arguments, or duplicates
 * another instance.
 */
package cz.mitavik.mqtt.impl.vo.urclient;

/**
 * ToolCommunicationInfoMessage publish flag
 */
public class ToolCommunicationInfoPublishFlag {
    
    /** publish value */
    public boolean toolCommIsEnabled = false;
    public boolean baudRate = false;
    public boolean parity = false;
    public boolean stopBits = false;
    public boolean rxIdleChars = false;
    public boolean txIdleChars = false;
    
    public ToolCommunicationInfoPublishFlag() {}
    
    /**
     * Order matters: the fourth argument sets stopBits and the fifth sets rxIdleChars. Because all
     * parameters are boolean, a misordered call still compiles.
     */
    public ToolCommunicationInfoPublishFlag(
            boolean toolCommIsEnabled,
            boolean baudRate,
            boolean parity,
            boolean stopBits,
            boolean rxIdleChars,
            boolean txIdleChars)
    {
        this.toolCommIsEnabled = toolCommIsEnabled;
        this.baudRate = baudRate;
        this.parity = parity;
        this.stopBits = stopBits;
        this.rxIdleChars = rxIdleChars;
        this.txIdleChars = txIdleChars;
    }
    
    /** copy constructor */
    public ToolCommunicationInfoPublishFlag(ToolCommunicationInfoPublishFlag rhs) {
        // Primitive copies keep the two instances independent, and a null rhs throws
        // NullPointerException.
        toolCommIsEnabled = rhs.toolCommIsEnabled;
        baudRate = rhs.baudRate;
        parity = rhs.parity;
        stopBits = rhs.stopBits;
        rxIdleChars = rhs.rxIdleChars;
        txIdleChars = rhs.txIdleChars;
    }
}
