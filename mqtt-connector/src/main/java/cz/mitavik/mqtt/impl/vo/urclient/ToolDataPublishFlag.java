/*
 * Holds nine public boolean flags named after tool data values, each false by default. The
 * no-argument constructor keeps them all false, and the nine-argument constructor assigns each by
 * position. The copy constructor reproduces another instance's flags one by one, giving a separate
 * object whose later changes do not reach the source.
 */
package cz.mitavik.mqtt.impl.vo.urclient;

/**
 * ToolDataMessage publish flag
 */
public class ToolDataPublishFlag {
    
    /** publish value */
    public boolean analogInputRange0 = false;
    public boolean analogInputRange1 = false;
    public boolean analogInput0 = false;
    public boolean analogInput1 = false;
    public boolean toolVoltage48V = false;
    public boolean toolOutputVoltage = false;
    public boolean toolCurrent = false;
    public boolean toolTemperature = false;
    public boolean toolMode = false;
    
    public ToolDataPublishFlag() {}
    
    /**
     * The range and input flags come in indexed pairs: the first argument sets analogInputRange0,
     * the second analogInputRange1, and the third analogInput0. A swapped pair still compiles
     * because every parameter is boolean.
     */
    public ToolDataPublishFlag(
            boolean analogInputRange0,
            boolean analogInputRange1,
            boolean analogInput0,
            boolean analogInput1,
            boolean toolVoltage48V,
            boolean toolOutputVoltage,
            boolean toolCurrent,
            boolean toolTemperature,
            boolean toolMode)
    {
        this.analogInputRange0 = analogInputRange0;
        this.analogInputRange1 = analogInputRange1;
        this.analogInput0 = analogInput0;
        this.analogInput1 = analogInput1;
        this.toolVoltage48V = toolVoltage48V;
        this.toolOutputVoltage = toolOutputVoltage;
        this.toolCurrent = toolCurrent;
        this.toolTemperature = toolTemperature;
        this.toolMode = toolMode;
    }
    
    /** copy constructor */
    public ToolDataPublishFlag(ToolDataPublishFlag rhs) {
        // Reads rhs first, so a null argument throws NullPointerException before any field is set.
        analogInputRange0 = rhs.analogInputRange0;
        analogInputRange1 = rhs.analogInputRange1;
        analogInput0 = rhs.analogInput0;
        analogInput1 = rhs.analogInput1;
        toolVoltage48V = rhs.toolVoltage48V;
        toolOutputVoltage = rhs.toolOutputVoltage;
        toolCurrent = rhs.toolCurrent;
        toolTemperature = rhs.toolTemperature;
        toolMode = rhs.toolMode;
    }
}
