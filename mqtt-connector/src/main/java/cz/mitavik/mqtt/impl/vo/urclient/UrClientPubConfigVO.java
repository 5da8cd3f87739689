package cz.mitavik.mqtt.impl.vo.urclient;

import cz.mitavik.mqtt.impl.vo.enums.QoSEnum;

/**
 * Configuration for UrClient MQTT publisher
 */
public class UrClientPubConfigVO {
    
    /** MQTT broker instance name */
    public String brokerName = "";
    /**	the path that will be used for publishing */
    public String topicPrefix = "";
    /** publish period */
    public double publishPeriodSeconds = 10.0;
    /** quality of service */
    public QoSEnum qos = QoSEnum.ATLEAST_ONCE;
    /** MQTT message is created as JSON */
    public boolean asJson = false;
    /** MQTT broker should retain the message */
    public boolean retain = false;
}
