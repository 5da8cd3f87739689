package cz.mitavik.mqtt.impl.vo.urclient;

/**
 * Twenty-six flags, one per masterboard value named in the comments below. All of them start
 * false.
 */
public class MasterboardDataPublishFlag
{
  // Total message size in bytes
  public boolean packageLen;
  // Package type (4 = MasterboardData)
  public boolean packageType;
  // Bits of the digital inputs -> convert to digital_inputs
  public boolean digitalInputBits;
  // Bits of the digital outputs -> convert to digital_out_bits
  public boolean digitalOutputBits;
  // Analogue input range 0, UR: [0:4]
  public boolean analogInputRange0;
  // Analogue input range 1, UR: [0:4]
  public boolean analogInputRange1;
  // Analogue input 0 -> convert to scaled_analog_input0
  public boolean analogInput0;
  // Analogue input 1 -> convert to scaled_analog_input1
  public boolean analogInput1;
  // Analogue output domain 0, UR: [0:1] or [0:10]V
  public boolean analogOutputDomain0;
  // Analogue output domain 1, UR: [0:1] or [0:10]V
  public boolean analogOutputDomain1;
  // Analogue output 0 -> convert to scaled_analog_output0
  public boolean analogOutput0;
  // Analogue output 1 -> convert to scaled_analog_output1
  public boolean analogOutput1;
  // Masterboard temperature in deg C
  public boolean masterboardTemperature;
  // Input voltage to robot (48 V power supply) in V
  public boolean robotVoltage48V;
  // Input current to robot (from 48 V power supply) in A
  public boolean robotCurrent;
  // Current to Master IO and back to power supply in A
  public boolean masterIoCurrent;
  // Master safety configuration mode and special events like protective stop of safety soft I/O
  public boolean safetyMode;
  // If is_robot_in_reduced_mode is true the robot is running in reduced mode
  public boolean inReducedMode;
  // Is an EtherNet/IP module installed?
  public boolean euromap67Installed;
  // Bits in EtherNet/IP
  public boolean euromapInputBits;
  // Bits out EtherNet/IP
  public boolean euromapOutputBits;
  // Input voltage to robot (24 V power supply) in V
  public boolean euromapVoltage;
  // Current measured by Master IO and sent to robot (from 24 V power supply) in A
  public boolean euromapCurrent;
  /**
   * These three have no unit comment. They come after euromapCurrent in both the constructor and
   * the copy order.
   */
  public boolean dummy;
  public boolean operationalModeSelectorInput;
  public boolean threePositionEnablingDeviceInput;

  /**
   * Setting each flag to false explicitly matches Java's default for boolean fields.
   */
  public MasterboardDataPublishFlag() {
    packageLen = false;
    packageType = false;
    digitalInputBits = false;
    digitalOutputBits = false;
    analogInputRange0 = false;
    analogInputRange1 = false;
    analogInput0 = false;
    analogInput1 = false;
    analogOutputDomain0 = false;
    analogOutputDomain1 = false;
    analogOutput0 = false;
    analogOutput1 = false;
    masterboardTemperature = false;
    robotVoltage48V = false;
    robotCurrent = false;
    masterIoCurrent = false;
    safetyMode = false;
    inReducedMode = false;
    euromap67Installed = false;
    euromapInputBits = false;
    euromapOutputBits = false;
    euromapVoltage = false;
    euromapCurrent = false;
    dummy = false;
    operationalModeSelectorInput = false;
    threePositionEnablingDeviceInput = false;
  }

  /**
   * Twenty-six positional booleans in field declaration order, with dummy 24th. A swapped argument
   * still compiles, so match each one to the field list.
   */
  public MasterboardDataPublishFlag(
    boolean packageLen,
    boolean packageType,
    boolean digitalInputBits,
    boolean digitalOutputBits,
    boolean analogInputRange0,
    boolean analogInputRange1,
    boolean analogInput0,
    boolean analogInput1,
    boolean analogOutputDomain0,
    boolean analogOutputDomain1,
    boolean analogOutput0,
    boolean analogOutput1,
    boolean masterboardTemperature,
    boolean robotVoltage48V,
    boolean robotCurrent,
    boolean masterIoCurrent,
    boolean safetyMode,
    boolean inReducedMode,
    boolean euromap67Installed,
    boolean euromapInputBits,
    boolean euromapOutputBits,
    boolean euromapVoltage,
    boolean euromapCurrent,
    boolean dummy,
    boolean operationalModeSelectorInput,
    boolean threePositionEnablingDeviceInput
  ) {
    this.packageLen = packageLen;
    this.packageType = packageType;
    this.digitalInputBits = digitalInputBits;
    this.digitalOutputBits = digitalOutputBits;
    this.analogInputRange0 = analogInputRange0;
    this.analogInputRange1 = analogInputRange1;
    this.analogInput0 = analogInput0;
    this.analogInput1 = analogInput1;
    this.analogOutputDomain0 = analogOutputDomain0;
    this.analogOutputDomain1 = analogOutputDomain1;
    this.analogOutput0 = analogOutput0;
    this.analogOutput1 = analogOutput1;
    this.masterboardTemperature = masterboardTemperature;
    this.robotVoltage48V = robotVoltage48V;
    this.robotCurrent = robotCurrent;
    this.masterIoCurrent = masterIoCurrent;
    this.safetyMode = safetyMode;
    this.inReducedMode = inReducedMode;
    this.euromap67Installed = euromap67Installed;
    this.euromapInputBits = euromapInputBits;
    this.euromapOutputBits = euromapOutputBits;
    this.euromapVoltage = euromapVoltage;
    this.euromapCurrent = euromapCurrent;
    this.dummy = dummy;
    this.operationalModeSelectorInput = operationalModeSelectorInput;
    this.threePositionEnablingDeviceInput = threePositionEnablingDeviceInput;
  }

  /**
   * This copies every flag. A field added to the class must also be added here and in both other
   * constructors, or copies will drop it. A null rhs throws NullPointerException.
   */
  public MasterboardDataPublishFlag(MasterboardDataPublishFlag rhs) {
    packageLen = rhs.packageLen;
    packageType = rhs.packageType;
    digitalInputBits = rhs.digitalInputBits;
    digitalOutputBits = rhs.digitalOutputBits;
    analogInputRange0 = rhs.analogInputRange0;
    analogInputRange1 = rhs.analogInputRange1;
    analogInput0 = rhs.analogInput0;
    analogInput1 = rhs.analogInput1;
    analogOutputDomain0 = rhs.analogOutputDomain0;
    analogOutputDomain1 = rhs.analogOutputDomain1;
    analogOutput0 = rhs.analogOutput0;
    analogOutput1 = rhs.analogOutput1;
    masterboardTemperature = rhs.masterboardTemperature;
    robotVoltage48V = rhs.robotVoltage48V;
    robotCurrent = rhs.robotCurrent;
    masterIoCurrent = rhs.masterIoCurrent;
    safetyMode = rhs.safetyMode;
    inReducedMode = rhs.inReducedMode;
    euromap67Installed = rhs.euromap67Installed;
    euromapInputBits = rhs.euromapInputBits;
    euromapOutputBits = rhs.euromapOutputBits;
    euromapVoltage = rhs.euromapVoltage;
    euromapCurrent = rhs.euromapCurrent;
    dummy = rhs.dummy;
    operationalModeSelectorInput = rhs.operationalModeSelectorInput;
    threePositionEnablingDeviceInput = rhs.threePositionEnablingDeviceInput;
  }
}
