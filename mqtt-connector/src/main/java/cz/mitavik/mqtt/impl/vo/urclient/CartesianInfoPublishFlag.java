package cz.mitavik.mqtt.impl.vo.urclient;

// Hold pose representation of the tool
public class CartesianInfoPublishFlag
{
  // X position of Tool Center Point relative to base
  public boolean x;
  // Y position of Tool Center Point relative to base
  public boolean y;
  // Z position of Tool Center Point relative to base
  public boolean z;
  // X orientation of Tool Center Point
  public boolean rx;
  // Y orientation of Tool Center Point
  public boolean ry;
  // Z orientation of Tool Center Point
  public boolean rz;
  // X distance between flange and TCP
  public boolean tcpOffsetX;
  // Y distance between flange and TCP
  public boolean tcpOffsetY;
  // Z distance between flange and TCP
  public boolean tcpOffsetZ;
  // X orientation of TCP
  public boolean tcpOffsetRx;
  // Y orientation of TCP
  public boolean tcpOffsetRy;
  // Z orientation of TCP
  public boolean tcpOffsetRz;

  /**
   * All twelve flags start false, the same as Java's default for boolean fields.
   */
  public CartesianInfoPublishFlag() {
    this.x = false;
    this.y = false;
    this.z = false;
    this.rx = false;
    this.ry = false;
    this.rz = false;
    this.tcpOffsetX = false;
    this.tcpOffsetY = false;
    this.tcpOffsetZ = false;
    this.tcpOffsetRx = false;
    this.tcpOffsetRy = false;
    this.tcpOffsetRz = false;
  }

  /**
   * Twelve positional booleans in field order: six TCP pose flags, then six TCP offset flags. A
   * swapped argument compiles silently.
   */
  public CartesianInfoPublishFlag(
      boolean x,
      boolean y,
      boolean z,
      boolean rx,
      boolean ry,
      boolean rz,
      boolean tcpOffsetX,
      boolean tcpOffsetY,
      boolean tcpOffsetZ,
      boolean tcpOffsetRx,
      boolean tcpOffsetRy,
      boolean tcpOffsetRz
  ) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.rx = rx;
    this.ry = ry;
    this.rz = rz;
    this.tcpOffsetX = tcpOffsetX;
    this.tcpOffsetY = tcpOffsetY;
    this.tcpOffsetZ = tcpOffsetZ;
    this.tcpOffsetRx = tcpOffsetRx;
    this.tcpOffsetRy = tcpOffsetRy;
    this.tcpOffsetRz = tcpOffsetRz;
  }

  /**
   * This copies all twelve flags. Keep it in step with the field list, or a newly added flag is
   * lost on copy.
   */
  public CartesianInfoPublishFlag(CartesianInfoPublishFlag rhs) {
    this.x = rhs.x;
    this.y = rhs.y;
    this.z = rhs.z;
    this.rx = rhs.rx;
    this.ry = rhs.ry;
    this.rz = rhs.rz;
    this.tcpOffsetX = rhs.tcpOffsetX;
    this.tcpOffsetY = rhs.tcpOffsetY;
    this.tcpOffsetZ = rhs.tcpOffsetZ;
    this.tcpOffsetRx = rhs.tcpOffsetRx;
    this.tcpOffsetRy = rhs.tcpOffsetRy;
    this.tcpOffsetRz = rhs.tcpOffsetRz;
  }
}
