/*
 * Two log levels only, STANDARD and DEBUG, with no behaviour.
 */
package cz.mitavik.mqtt.impl.vo.enums;

public enum LogLevelEnum
{
  STANDARD,
  DEBUG
}
