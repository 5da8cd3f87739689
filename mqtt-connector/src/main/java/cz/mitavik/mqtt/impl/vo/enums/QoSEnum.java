package cz.mitavik.mqtt.impl.vo.enums;

/**
 * Declaration order matches the QoS level, so each ordinal equals its level number, 0 to 2.
 */
public enum QoSEnum
{
  ALMOST_ONCE,       //QoS 0
  ATLEAST_ONCE,      //QoS 1
  EXACTLY_ONCE       //QoS 2
}
