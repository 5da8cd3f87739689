/*
 * Eight value types; TagDataVO.type defaults to BOOLEAN, the first constant.
 */
package cz.mitavik.mqtt.impl.vo.enums;

public enum TypeEnum
{
  BOOLEAN,
  INT,
  FLOAT,
  STRING,
  POSE_VARIABLE,
  BOOLEAN_ARRAY,
  INT_ARRAY,
  FLOAT_ARRAY
}
