/*
 * Five public boolean flags named after additional-info fields, all false unless set. Instances
 * come from one of three constructors: the no-arg one, one taking explicit values in field order,
 * or a copy of another instance.
 */
package cz.mitavik.mqtt.impl.vo.urclient;

public class AdditionalInfoPublishFlag
{
  public boolean tpButtonState;
  public boolean freedriveButtonPressed;
  public boolean freedriveButtonEnabled;
  public boolean ioEnabledFreedriver;
  public boolean reserved;

  /**
   * Java already defaults boolean fields to false, so these assignments only make the all-off
   * starting state explicit.
   */
  public AdditionalInfoPublishFlag() {
    tpButtonState = false;
    freedriveButtonPressed = false;
    freedriveButtonEnabled = false;
    ioEnabledFreedriver = false;
    reserved = false;
  }

  /**
   * All five parameters are booleans in field-declaration order, so swapping two at a call site
   * still compiles and silently flips the wrong flags.
   */
  public AdditionalInfoPublishFlag(
    boolean tpButtonState,
    boolean freedriveButtonPressed,
    boolean freedriveButtonEnabled,
    boolean ioEnabledFreedriver,
    boolean reserved
  ) {
    this.tpButtonState = tpButtonState;
    this.freedriveButtonPressed = freedriveButtonPressed;
    this.freedriveButtonEnabled = freedriveButtonEnabled;
    this.ioEnabledFreedriver = ioEnabledFreedriver;
    this.reserved = reserved;
  }

  /**
   * This copies field by field, so a new field must be added to all three constructors. A null
   * rhs throws NullPointerException.
   */
  public AdditionalInfoPublishFlag(AdditionalInfoPublishFlag rhs) {
    tpButtonState = rhs.tpButtonState;
    freedriveButtonPressed = rhs.freedriveButtonPressed;
    freedriveButtonEnabled = rhs.freedriveButtonEnabled;
    ioEnabledFreedriver = rhs.ioEnabledFreedriver;
    reserved = rhs.reserved;
  }
}
