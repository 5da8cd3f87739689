/*
 * Groups one broker's diagnostic publish configuration (pub_config) with twelve flag objects, one
 * per published data category; each is created in its initializer, so none is null on a new
 * instance. BrokerComparableVO finds an instance by pub_config.brokerName and hashes its publish
 * settings and the categories that have any flag set. The copy constructor copies pub_config field
 * by field into its own object and rebuilds each flag object with that flag class's copy
 * constructor.
 */
package cz.mitavik.mqtt.impl.vo;

import cz.mitavik.mqtt.impl.vo.urclient.AdditionalInfoPublishFlag;
import cz.mitavik.mqtt.impl.vo.urclient.CalibrationDataPublishFlag;
import cz.mitavik.mqtt.impl.vo.urclient.CartesianInfoPublishFlag;
import cz.mitavik.mqtt.impl.vo.urclient.ForceModeDataPublishFlag;
import cz.mitavik.mqtt.impl.vo.urclient.JointsDataPublishFlag;
import cz.mitavik.mqtt.impl.vo.urclient.MasterboardDataPublishFlag;
import cz.mitavik.mqtt.impl.vo.urclient.RobotModeDataPublishFlag;
import cz.mitavik.mqtt.impl.vo.urclient.SingularityInfoPublishFlag;
import cz.mitavik.mqtt.impl.vo.urclient.ToolCommunicationInfoPublishFlag;
import cz.mitavik.mqtt.impl.vo.urclient.ToolDataPublishFlag;
import cz.mitavik.mqtt.impl.vo.urclient.ToolModeInfoPublishFlag;
import cz.mitavik.mqtt.impl.vo.urclient.UrClientPubConfigVO;
import cz.mitavik.mqtt.impl.vo.urclient.VersionMessagePublishFlag;

/// <summary>
/// Object representing diagnostic publish broker properties and their publish settings/flags
/// </summary>
public class DiagnosticDataVO {

	/**
	 * pub_config.brokerName links this entry to a broker; BrokerComparableVO matches it against
	 * the broker name with a case-sensitive equals.
	 */
	public UrClientPubConfigVO pub_config = 							new UrClientPubConfigVO();
	public VersionMessagePublishFlag version_message = 					new VersionMessagePublishFlag();
	public RobotModeDataPublishFlag robot_mode_data = 					new RobotModeDataPublishFlag();
	public MasterboardDataPublishFlag masterboard_data = 				new MasterboardDataPublishFlag();
	public ToolDataPublishFlag tool_data = 								new ToolDataPublishFlag();
	public AdditionalInfoPublishFlag additional_info = 					new AdditionalInfoPublishFlag();
	public CalibrationDataPublishFlag calibration_data = 				new CalibrationDataPublishFlag();
	public ToolCommunicationInfoPublishFlag tool_communication_info = 	new ToolCommunicationInfoPublishFlag();
	public ToolModeInfoPublishFlag tool_mode_info = 					new ToolModeInfoPublishFlag();
	public SingularityInfoPublishFlag singularity_info = 				new SingularityInfoPublishFlag();
	public CartesianInfoPublishFlag cartesian_info = 					new CartesianInfoPublishFlag();
	public ForceModeDataPublishFlag force_mode_data = 					new ForceModeDataPublishFlag();
	public JointsDataPublishFlag joints_data = 							new JointsDataPublishFlag();

	/**
	 * Leaves pub_config and all twelve flag objects as their default constructors create them.
	 */
	public DiagnosticDataVO() {
		
	}
	
	/// <summary>
	/// Constructor for data VO
	/// </summary>
	/// <param name="sourceData">Deep copy VO</param>
	public DiagnosticDataVO(DiagnosticDataVO sourceData) {
		
		// The field initializers have already run, so this writes into this object's own fresh
		// pub_config instead of sharing the source's. Only brokerName, publishPeriodSeconds,
		// topicPrefix, qos, retain and asJson are copied.
		pub_config.brokerName = sourceData.pub_config.brokerName;
		pub_config.publishPeriodSeconds = sourceData.pub_config.publishPeriodSeconds;
		pub_config.topicPrefix = sourceData.pub_config.topicPrefix;
		pub_config.qos = sourceData.pub_config.qos;
		pub_config.retain = sourceData.pub_config.retain;
		pub_config.asJson = sourceData.pub_config.asJson;
		// Each flag object made by the initializers is replaced by one built from the source's
		// object with that class's copy constructor, so a null source flag object cannot be passed
		// through unchanged.
		version_message = new VersionMessagePublishFlag(sourceData.version_message);
		robot_mode_data = new RobotModeDataPublishFlag(sourceData.robot_mode_data);
		masterboard_data = new MasterboardDataPublishFlag(sourceData.masterboard_data);
		tool_data = new ToolDataPublishFlag(sourceData.tool_data);
		additional_info = new AdditionalInfoPublishFlag(sourceData.additional_info);
		calibration_data = new CalibrationDataPublishFlag(sourceData.calibration_data);
		tool_communication_info = new ToolCommunicationInfoPublishFlag(sourceData.tool_communication_info);
		tool_mode_info = new ToolModeInfoPublishFlag(sourceData.tool_mode_info);
		singularity_info = new SingularityInfoPublishFlag(sourceData.singularity_info);
		cartesian_info = new CartesianInfoPublishFlag(sourceData.cartesian_info);
		force_mode_data = new ForceModeDataPublishFlag(sourceData.force_mode_data);
		joints_data = new JointsDataPublishFlag(sourceData.joints_data);
		
	}
}
