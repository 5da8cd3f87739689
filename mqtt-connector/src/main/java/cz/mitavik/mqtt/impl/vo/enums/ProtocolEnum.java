/*
 * Two protocol choices, MQTT_TCP and MQTTS_TLS, and nothing more.
 */
package cz.mitavik.mqtt.impl.vo.enums;

public enum ProtocolEnum
{
  MQTT_TCP,
  MQTTS_TLS
}
