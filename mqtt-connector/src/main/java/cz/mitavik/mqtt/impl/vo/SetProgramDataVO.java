/*
 * Holds publicly writable settings for assigning a tag value: a TagDataVO with a fresh random UUID
 * guid, a value drawn from a variable, text, pose or actual TCP pose, plus timeout and
 * publish-on-stop options.
 */
package cz.mitavik.mqtt.impl.vo;

import com.ur.urcap.api.domain.variable.Variable;

import java.util.UUID;

public class SetProgramDataVO
{
  public TagDataVO tagData = new TagDataVO(UUID.randomUUID().toString());

  public String valueText = "";
  public String pose = "p[0.0,0.0,0.0,0.0,0.0,0.0]";
  public Variable selectedVariable;
  public boolean timeoutIsSelected = false;
  public int timeoutValue = 5000;
  public boolean publishOnStop = false;

  public boolean assignFromVariable = true;
  public boolean assignFromValue = false;
  public boolean assignFromPose = false;
  public boolean assignFromActualTcpPose = false;

  public SetProgramDataVO()
  {
  }
}
