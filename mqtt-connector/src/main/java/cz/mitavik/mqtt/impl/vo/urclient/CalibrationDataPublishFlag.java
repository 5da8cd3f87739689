package cz.mitavik.mqtt.impl.vo.urclient;

// Tool force & torque
public class CalibrationDataPublishFlag
{
  // Fx tool force in x
  public boolean fx;
  // Fy tool force in y
  public boolean fy;
  // Fz tool force in z
  public boolean fz;
  // Frx tool torque around x axis
  public boolean frx;
  // Fry tool torque around y axis
  public boolean fry;
  // Frz tool torque around z axis
  public boolean frz;

  public CalibrationDataPublishFlag() {
    fx = false;
    fy = false;
    fz = false;
    frx = false;
    fry = false;
    frz = false;
  }

  /**
   * Argument order is fx, fy, fz, frx, fry, frz. They are all plain booleans, so a mix-up compiles
   * without error.
   */
  public CalibrationDataPublishFlag(
      boolean fx,
      boolean fy,
      boolean fz,
      boolean frx,
      boolean fry,
      boolean frz
      )
  {
    this.fx = fx;
    this.fy = fy;
    this.fz = fz;
    this.frx = frx;
    this.fry = fry;
    this.frz = frz;
  }

  /**
   * This copies all six flags. A null rhs throws NullPointerException.
   */
  public CalibrationDataPublishFlag(CalibrationDataPublishFlag rhs) {
    fx = rhs.fx;
    fy = rhs.fy;
    fz = rhs.fz;
    frx = rhs.frx;
    fry = rhs.fry;
    frz = rhs.frz;
  }
}
