/*
 * Describes one tag: a guid, name, broker, topic, QoS, retain flag, value type, default value,
 * publish flag and value string. The defaults are QoS ALMOST_ONCE, type BOOLEAN and default value
 * "False", while topic starts null rather than empty.
 */
package cz.mitavik.mqtt.impl.vo;

import cz.mitavik.mqtt.impl.vo.enums.QoSEnum;
import cz.mitavik.mqtt.impl.vo.enums.TypeEnum;

public class TagDataVO
{
  //ID
  public String guid;

  public String name = "";
  public String broker = "";
  public String topic;

  public QoSEnum qos = QoSEnum.ALMOST_ONCE;
  public boolean retain;

  public TypeEnum type = TypeEnum.BOOLEAN;

  private static final String valueDefaultTypeBool = "False";

  public String defaultValue = valueDefaultTypeBool;

  public boolean publish = false;
  public String value = "";

  public TagDataVO(String guid)
  {
    this.guid = guid;
  }

  /**
   * The copy takes every field except value, so a copy's value is always the initializer ""
   * whatever the source held.
   */
  public TagDataVO(TagDataVO sourceData)
  {
    this.guid = sourceData.guid;
    this.name = sourceData.name;
    this.broker = sourceData.broker;
    this.topic = sourceData.topic;

    this.qos = sourceData.qos;
    this.retain = sourceData.retain;

    this.type = sourceData.type;

    this.defaultValue = sourceData.defaultValue;
    this.publish = sourceData.publish;
  }

}
