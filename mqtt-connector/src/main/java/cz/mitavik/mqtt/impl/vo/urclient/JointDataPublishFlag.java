package cz.mitavik.mqtt.impl.vo.urclient;

// Joint data
public class JointDataPublishFlag {
  // angle of the joint in rad
  public boolean q_actual;
  // target angle of the joint in rad
  public boolean q_target;
  // speed of the joint in rad/s
  public boolean qd_actual;
  // electric current in Amps
  public boolean i_actual;
  // voltage in V
  public boolean v_actual;
  // temperature of the joint motor in deg C
  public boolean t_motor;
  // microcontroller temperature in deg C
  public boolean t_micro;
  /**
   * jointMode is the eighth flag that JointsDataPublishFlag sets and tests together with the
   * others.
   */
  public boolean jointMode;

  public JointDataPublishFlag() {
    q_actual = false;
    q_target = false;
    qd_actual = false;
    i_actual = false;
    v_actual = false;
    t_motor = false;
    t_micro = false;
    jointMode = false;
  }

  /**
   * Eight positional booleans in field order, with jointMode last.
   */
  public JointDataPublishFlag(
    boolean q_actual,
    boolean q_target,
    boolean qd_actual,
    boolean i_actual,
    boolean v_actual,
    boolean t_motor,
    boolean t_micro,
    boolean jointMode
  ) {
    this.q_actual = q_actual;
    this.q_target = q_target;
    this.qd_actual = qd_actual;
    this.i_actual = i_actual;
    this.v_actual = v_actual;
    this.t_motor = t_motor;
    this.t_micro = t_micro;
    this.jointMode = jointMode;
  }

  /**
   * This copies all eight flags. A null rhs throws NullPointerException.
   */
  public JointDataPublishFlag(JointDataPublishFlag rhs) {
    q_actual = rhs.q_actual;
    q_target = rhs.q_target;
    qd_actual = rhs.qd_actual;
    i_actual = rhs.i_actual;
    v_actual = rhs.v_actual;
    t_motor = rhs.t_motor;
    t_micro = rhs.t_micro;
    jointMode = rhs.jointMode;
  }
}
