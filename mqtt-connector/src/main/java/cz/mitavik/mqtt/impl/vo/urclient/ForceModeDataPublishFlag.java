package cz.mitavik.mqtt.impl.vo.urclient;

/**
 * Seven flags: six force and torque components plus robotDexterity.
 */
public class ForceModeDataPublishFlag
{
  // Unfiltered body (flange) force along X axis in 0.01 N
  public boolean fx;
  // Unfiltered body (flange) force along Y axis in 0.01 N
  public boolean fy;
  // Unfiltered body (flange) force along Z axis in 0.01 N
  public boolean fz;
  // Unfiltered body (flange) torque along X axis in 0.01 Nm
  public boolean frx;
  // Unfiltered body (flange) torque along Y axis in 0.01 Nm
  public boolean fry;
  // Unfiltered body (flange) torque along Z axis in 0.01 Nm
  public boolean frz;
  // This is an internal indication of how much overhead the robot has for acceleration or force buildup without the stop of the robot
  public boolean robotDexterity;

  public ForceModeDataPublishFlag()
  {
    fx = false;
    fy = false;
    fz = false;
    frx = false;
    fry = false;
    frz = false;
    robotDexterity = false;
  }

  /**
   * Parameter order matches the fields, with robotDexterity last.
   */
  public ForceModeDataPublishFlag(
    boolean fx, boolean fy, boolean fz, boolean frx, boolean fry, boolean frz, boolean robotDexterity
  ) {
    this.fx = fx;
    this.fy = fy;
    this.fz = fz;
    this.frx = frx;
    this.fry = fry;
    this.frz = frz;
    this.robotDexterity = robotDexterity;
  }

  /**
   * This copies all seven flags. A null rhs throws NullPointerException.
   */
  public ForceModeDataPublishFlag(ForceModeDataPublishFlag rhs) {
    fx = rhs.fx;
    fy = rhs.fy;
    fz = rhs.fz;
    frx = rhs.frx;
    fry = rhs.fry;
    frz = rhs.frz;
    robotDexterity = rhs.robotDexterity;
  }
}
