package cz.mitavik.mqtt.impl.vo;

import com.ur.urcap.api.domain.variable.Variable;

import java.util.UUID;

/// <summary>
/// Data of a 'Get' program node
/// </summary>
public class GetProgramDataVO {

	/// <summary>
	/// Flag indicating if the value is stored in the variable
	/// </summary>
	public boolean assignToVariable = true;

	public boolean waitForTheValueConstant = true;
	public String value = "";
	
	/// <summary>
	/// Wait for the value comparison operator
	/// </summary>
	public String operator = "\u225f";

	/// <summary>
	/// Tag data with a new random id
	/// </summary>
	public TagDataVO tagData = new TagDataVO(UUID.randomUUID().toString());

	/**
	 * Both stay null until a variable is selected; nothing in this class sets them.
	 */
	public Variable selectedVariable;
	public Variable waitForValueVariable;
	
}
