/*
 * Holds two public boolean flags, singularitySeverity and singularityType, both false by default.
 * They can be set directly, by position through the two-argument constructor, or copied from
 * another instance.
 */
package cz.mitavik.mqtt.impl.vo.urclient;

/**
 * SingularityInfoMessage publish flag
 */
public class SingularityInfoPublishFlag {
    
    /** publish value */
    public boolean singularitySeverity = false;
    public boolean singularityType = false;
    
    public SingularityInfoPublishFlag() {}
    
    public SingularityInfoPublishFlag(
            boolean singularitySeverity,
            boolean singularityType)
    {
        this.singularitySeverity = singularitySeverity;
        this.singularityType = singularityType;
    }
    
    /** copy constructor */
    public SingularityInfoPublishFlag(SingularityInfoPublishFlag rhs) {
        // A null rhs throws NullPointerException here. The copy is independent because only
        // primitives are copied.
        singularitySeverity = rhs.singularitySeverity;
        singularityType = rhs.singularityType;
    }
}
