/*
 * Groups six JointDataPublishFlag objects, one per joint from base to wrist3, and each of those
 * holds eight boolean flags. The constructors build all-false joints, joints whose eight flags all
 * take one given value, or deep copies. The set…Val methods write one value to all eight flags of
 * a joint. The getAll…ParamsVal methods return true only when all eight of that joint's flags are
 * true, so setting a value and then reading it back returns that value.
 */
package cz.mitavik.mqtt.impl.vo.urclient;

public class JointsDataPublishFlag
{
  /**
   * Each joint field is non-null after any constructor, but the fields are public, so a caller can
   * set one to null, after which that joint's setter and getter and the copy constructor throw
   * NullPointerException.
   */
  public JointDataPublishFlag base;
  public JointDataPublishFlag shoulder;
  public JointDataPublishFlag elbow;
  public JointDataPublishFlag wrist1;
  public JointDataPublishFlag wrist2;
  public JointDataPublishFlag wrist3;

  /**
   * Uses the eight-argument JointDataPublishFlag constructor with all false, which gives the same
   * state as that class's no-arg constructor.
   */
  public JointsDataPublishFlag() {
    base = new JointDataPublishFlag(false, false, false, false, false, false, false, false);
    shoulder = new JointDataPublishFlag(false, false, false, false, false, false, false, false);
    elbow = new JointDataPublishFlag(false, false, false, false, false, false, false, false);
    wrist1 = new JointDataPublishFlag(false, false, false, false, false, false, false, false);
    wrist2 = new JointDataPublishFlag(false, false, false, false, false, false, false, false);
    wrist3 = new JointDataPublishFlag(false, false, false, false, false, false, false, false);
  }

  /**
   * Each argument fans out to all eight flags of its joint. For example, (true, false, false,
   * false, false, false) turns on every base flag and leaves the other five joints fully off. A
   * per-flag mix within a joint needs the joint object's public fields to be written afterwards.
   */
  public JointsDataPublishFlag(
      boolean baseVal,
      boolean shoulderVal,
      boolean elbowVal,
      boolean wrist1Val,
      boolean wrist2Val,
      boolean wrist3Val
  ) {
    base = new JointDataPublishFlag(
      baseVal,
      baseVal,
      baseVal,
      baseVal,
      baseVal,
      baseVal,
      baseVal,
      baseVal
    );
    shoulder = new JointDataPublishFlag(
      shoulderVal,
      shoulderVal,
      shoulderVal,
      shoulderVal,
      shoulderVal,
      shoulderVal,
      shoulderVal,
      shoulderVal
    );
    elbow = new JointDataPublishFlag(
      elbowVal,
      elbowVal,
      elbowVal,
      elbowVal,
      elbowVal,
      elbowVal,
      elbowVal,
      elbowVal
    );
    wrist1 = new JointDataPublishFlag(
      wrist1Val,
      wrist1Val,
      wrist1Val,
      wrist1Val,
      wrist1Val,
      wrist1Val,
      wrist1Val,
      wrist1Val
    );
    wrist2 = new JointDataPublishFlag(
      wrist2Val,
      wrist2Val,
      wrist2Val,
      wrist2Val,
      wrist2Val,
      wrist2Val,
      wrist2Val,
      wrist2Val
    );
    wrist3 = new JointDataPublishFlag(
      wrist3Val,
      wrist3Val,
      wrist3Val,
      wrist3Val,
      wrist3Val,
      wrist3Val,
      wrist3Val,
      wrist3Val
    );
  }

  /**
   * This is a deep copy: new joint objects are created, so editing the copy leaves rhs unchanged.
   * A null rhs, or a null joint inside it, throws NullPointerException.
   */
  public JointsDataPublishFlag(JointsDataPublishFlag rhs) {
    base = new JointDataPublishFlag(rhs.base);
    shoulder = new JointDataPublishFlag(rhs.shoulder);
    elbow = new JointDataPublishFlag(rhs.elbow);
    wrist1 = new JointDataPublishFlag(rhs.wrist1);
    wrist2 = new JointDataPublishFlag(rhs.wrist2);
    wrist3 = new JointDataPublishFlag(rhs.wrist3);
  }

  /**
   * Writes val to all eight base flags in one call, after which getAllBaseParamsVal returns val;
   * the five setters below do the same for their own joint.
   */
  public void setBaseVal(boolean val) {
    base.q_actual = val;
    base.q_target = val;
    base.qd_actual = val;
    base.i_actual = val;
    base.v_actual = val;
    base.t_motor = val;
    base.t_micro = val;
    base.jointMode = val;
  }
  public void setShoulderVal(boolean val) {
    shoulder.q_actual = val;
    shoulder.q_target = val;
    shoulder.qd_actual = val;
    shoulder.i_actual = val;
    shoulder.v_actual = val;
    shoulder.t_motor = val;
    shoulder.t_micro = val;
    shoulder.jointMode = val;
  }
  public void setElbowVal(boolean val) {
    elbow.q_actual = val;
    elbow.q_target = val;
    elbow.qd_actual = val;
    elbow.i_actual = val;
    elbow.v_actual = val;
    elbow.t_motor = val;
    elbow.t_micro = val;
    elbow.jointMode = val;
  }
  public void setWrist1Val(boolean val) {
    wrist1.q_actual = val;
    wrist1.q_target = val;
    wrist1.qd_actual = val;
    wrist1.i_actual = val;
    wrist1.v_actual = val;
    wrist1.t_motor = val;
    wrist1.t_micro = val;
    wrist1.jointMode = val;
  }
  public void setWrist2Val(boolean val) {
    wrist2.q_actual = val;
    wrist2.q_target = val;
    wrist2.qd_actual = val;
    wrist2.i_actual = val;
    wrist2.v_actual = val;
    wrist2.t_motor = val;
    wrist2.t_micro = val;
    wrist2.jointMode = val;
  }
  public void setWrist3Val(boolean val) {
    wrist3.q_actual = val;
    wrist3.q_target = val;
    wrist3.qd_actual = val;
    wrist3.i_actual = val;
    wrist3.v_actual = val;
    wrist3.t_motor = val;
    wrist3.t_micro = val;
    wrist3.jointMode = val;
  }

  /**
   * Short-circuit AND over the eight base flags, so a joint with seven of eight flags true reports
   * false, and a joint with every flag false gives the same false as a mixed one.
   */
  public boolean getAllBaseParamsVal() {
    return (base.q_actual && base.q_target && base.qd_actual && base.i_actual && base.v_actual && base.t_motor
        && base.t_micro && base.jointMode);
  }
  public boolean getAllShoulderParamsVal() {
    return (shoulder.q_actual && shoulder.q_target && shoulder.qd_actual && shoulder.i_actual && shoulder.v_actual
        && shoulder.t_motor && shoulder.t_micro && shoulder.jointMode);
  }
  public boolean getAllElbowParamsVal() {
    return (elbow.q_actual && elbow.q_target && elbow.qd_actual && elbow.i_actual && elbow.v_actual && elbow.t_motor
        && elbow.t_micro && elbow.jointMode);
  }
  public boolean getAllWrist1ParamsVal() {
    return (wrist1.q_actual && wrist1.q_target && wrist1.qd_actual && wrist1.i_actual && wrist1.v_actual
        && wrist1.t_motor && wrist1.t_micro && wrist1.jointMode);
  }
  public boolean getAllWrist2ParamsVal() {
    return (wrist2.q_actual && wrist2.q_target && wrist2.qd_actual && wrist2.i_actual && wrist2.v_actual
        && wrist2.t_motor && wrist2.t_micro && wrist2.jointMode);
  }
  /**
   * Same all-eight check for wrist3; a flag added to JointDataPublishFlag must also be added to
   * every setter and getter here, or these methods will ignore it.
   */
  public boolean getAllWrist3ParamsVal() {
    return (wrist3.q_actual && wrist3.q_target && wrist3.qd_actual && wrist3.i_actual && wrist3.v_actual
        && wrist3.t_motor && wrist3.t_micro && wrist3.jointMode);
  }
}
