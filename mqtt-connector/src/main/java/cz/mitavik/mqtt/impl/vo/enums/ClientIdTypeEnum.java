/*
 * Three client-ID sources; the trailing comma after USER_DEFINED is legal Java.
 */
package cz.mitavik.mqtt.impl.vo.enums;

public enum ClientIdTypeEnum
{
  AUTO_GENERATED,
  ROBOT_SERIAL_NUMBER,
  USER_DEFINED,
}
