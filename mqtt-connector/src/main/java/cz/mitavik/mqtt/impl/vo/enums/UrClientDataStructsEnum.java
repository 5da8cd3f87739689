/*
 * Twelve data-group constants; several share names with urclient flag classes, such as JOINTS_DATA
 * and JointsDataPublishFlag.
 */
package cz.mitavik.mqtt.impl.vo.enums;

public enum UrClientDataStructsEnum
{
  ADDITIONAL_INFO,
  CALIBRATION_DATA,
  CARTESIAN_INFO,
  FORCE_MODE_DATA,
  JOINTS_DATA,
  MASTERBOARD_DATA,
  ROBOT_MODE_DATA,
  SINGULARITY_INFO,
  TOOL_DATA,
  TOOL_COMMUNICATION_INFO,
  TOOL_MODE_INFO,
  VERSION_MESSAGE;
}
