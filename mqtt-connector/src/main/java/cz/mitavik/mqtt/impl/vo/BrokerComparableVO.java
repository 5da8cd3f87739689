/*
 * Reduces one broker's settings, its subscribed tags and its diagnostic publish configuration to a
 * single lowercase hex MD5 string, so two configurations can be compared by comparing strings. The
 * constructor copies the scalar settings out of a BrokerDataVO. It turns enums into their string
 * form or ordinal and keeps references to the caller's tag and diagnostic lists. calculateMD5 then
 * reads those fields and lists in a fixed order, builds pipe-separated parts with join and hashes
 * the result. The private is*Enabled helpers decide which diagnostic categories count as
 * published.
 */
package cz.mitavik.mqtt.impl.vo;

import cz.mitavik.mqtt.impl.vo.enums.ProtocolEnum;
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
import cz.mitavik.mqtt.impl.vo.urclient.VersionMessagePublishFlag;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/// <summary>
/// VO used to calculate an MD5 hash of the broker settings
/// </summary>
public class BrokerComparableVO {

	/**
	 * Not itself hashed; calculateMD5 uses it only to pick the tags and the diagnostic entry that
	 * belong to this broker, through a case-sensitive equals.
	 */
	public String brokerName;
	/**
	 * Lowercased when hashed, so "Broker.Local" and "broker.local" give the same digest; a null
	 * hostname is hashed as the text "null".
	 */
	public String hostname;
	public int port;
	public boolean cleanSession;
	public String username;
	public String password;
	/**
	 * Holds the enum's toString() form, not the enum itself.
	 */
	public String clientIdType;
	public String clientId;
	/**
	 * True only when the source protocol's string form equals that of ProtocolEnum.MQTTS_TLS;
	 * every other protocol hashes as "False".
	 */
	public boolean tlsConnect;
	public String tlsVersion;
	public String certificateType;
	public String importedCaCertName;
	public String importedClientCertName;
	public String importedPrivateKeyFileName;
	public String importedPrivateKeyFilePwd;
	public int reconnectPeriodMaxSeconds;
	public int connectTimeoutMilliSeconds;
	public int keepAliveSeconds;
	public String willTopic;
	/**
	 * Stored as the enum ordinal, so reordering the QoSEnum constants changes the hash for the
	 * same settings; the same holds for stopQoS.
	 */
	public int willQoS;
	public boolean willRetain;
	public String willPayload;
	public String stopTopic;
	public int stopQoS;
	public boolean stopRetain;
	public String stopPayload;
	/**
	 * Kept by reference, not copied, so tags added or changed after construction still affect a
	 * later calculateMD5; may be null.
	 */
	private ArrayList<TagDataVO> tags;
	/**
	 * Also kept by reference and may be null; calculateMD5 uses only the first entry whose
	 * pub_config.brokerName matches brokerName.
	 */
	private ArrayList<DiagnosticDataVO> diagnostics;

	/**
	 * sourceData and its clientIdType, protocol, tlsVersion, certificateType, willQoS and stopQoS
	 * must be non-null, because each is dereferenced here; the two lists may be null.
	 */
	public BrokerComparableVO(BrokerDataVO sourceData, ArrayList<TagDataVO> tags, ArrayList<DiagnosticDataVO> diagnostics) {
		brokerName = sourceData.brokerName;
		hostname = sourceData.hostname;
		port = sourceData.port;
		cleanSession = sourceData.cleanSession;
		username = sourceData.username;
		password = sourceData.password;
		clientIdType = sourceData.clientIdType.toString();
		clientId = sourceData.clientId;
		tlsConnect = sourceData.protocol.toString().equals(ProtocolEnum.MQTTS_TLS.toString());
		tlsVersion = sourceData.tlsVersion.toString();
		certificateType = sourceData.certificateType.toString();
		importedCaCertName = sourceData.importedCaCertName;
		importedClientCertName = sourceData.importedClientCertName;
		importedPrivateKeyFileName = sourceData.importedPrivateKeyFileName;
		importedPrivateKeyFilePwd = sourceData.importedPrivateKeyFilePassword;
		reconnectPeriodMaxSeconds = sourceData.reconnectPeriodMaxSeconds;
		connectTimeoutMilliSeconds = sourceData.connectTimeoutMilliSeconds;
		keepAliveSeconds = sourceData.keepAliveSeconds;
		willTopic = sourceData.willTopic;
		willQoS = sourceData.willQoS.ordinal();
		willRetain = sourceData.willRetain;
		willPayload = sourceData.willPayload;
		stopTopic = sourceData.stopTopic;
		stopQoS = sourceData.stopQoS.ordinal();
		stopRetain = sourceData.stopRetain;
		stopPayload = sourceData.stopPayload;
		this.tags = tags;
		this.diagnostics = diagnostics;
	}
	
	/**
	 * Puts the delimiter only between elements: for example, ["a","b","c"] with "," gives "a,b,c".
	 * A null or empty list gives "", and a null element is appended as "null".
	 */
	private String join(String delimiter, List<String> strings) {
        if (strings == null || strings.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            sb.append(strings.get(i));
        }
        return sb.toString();
    }
	
	/**
	 * Returns a 32-character lowercase hex string, or null if MD5 or UTF-8 is unavailable. The
	 * digest depends on every part's text and position, so adding, removing or reordering a part
	 * changes the result for every broker.
	 */
	public String calculateMD5() {
	    try {
	        List<String> hashParts = new ArrayList<>();
	        
	        // Hostname "Broker.Local", port 1883 and cleanSession true start the joined text as
	        // "broker.local|1883|True|...".
	        hashParts.add(String.valueOf(hostname).toLowerCase());
	        hashParts.add(String.valueOf(port));
	        hashParts.add(cleanSession ? "True" : "False");
	        
	        // Null optional strings become "", so a null value and an empty one produce the same
	        // hash.
	        hashParts.add(username != null ? username : "");
	        hashParts.add(password != null ? password : "");
	        hashParts.add(clientIdType != null ? clientIdType : "");
	        hashParts.add(clientId != null ? clientId : "");
	        
	        hashParts.add(tlsConnect ? "True" : "False");
	        // Unlike their neighbours, these two parts are added without a null check; they rely
	        // on the constructor having filled them from toString().
	        hashParts.add(tlsVersion);
	        hashParts.add(certificateType);
	        hashParts.add(importedCaCertName != null ? importedCaCertName : "");
	        hashParts.add(importedClientCertName != null ? importedClientCertName : "");
	        
	        // The remaining connection settings form one part with no separator between values;
	        // reconnect 10, connect timeout 5000 and keep-alive 10 append as "10500010".
	        StringBuilder concatenated = new StringBuilder();
	        concatenated.append(importedPrivateKeyFileName != null ? importedPrivateKeyFileName : "");
	        concatenated.append(importedPrivateKeyFilePwd != null ? importedPrivateKeyFilePwd : "");
	        
	        concatenated.append(reconnectPeriodMaxSeconds);
	        concatenated.append(connectTimeoutMilliSeconds);
	        concatenated.append(keepAliveSeconds);
	        
	        concatenated.append(willTopic != null ? willTopic : "");
	        concatenated.append(willQoS);
	        concatenated.append(willRetain ? "True" : "False");
	        concatenated.append(willPayload != null ? willPayload : "");
	        
	        concatenated.append(stopTopic != null ? stopTopic : "");
	        concatenated.append(stopQoS);
	        concatenated.append(stopRetain ? "True" : "False");
	        concatenated.append(stopPayload != null ? stopPayload : "");
	        
	        hashParts.add(concatenated.toString());
	        
	        // Collects the topics of tags assigned to this broker with publish false. Sorting
	        // makes the part independent of tag order, and duplicate topics are kept. Each tag's
	        // broker must be non-null.
	        List<String> subscriptionTopics = new ArrayList<>();
	        if (tags != null) {
	            for (TagDataVO tag : tags) {
	                if (tag.broker.equals(brokerName) && !tag.publish) {
	                    subscriptionTopics.add(tag.topic);
	                }
	            }
	        }
	        Collections.sort(subscriptionTopics);
	        // With topics "b/x" and "a/y" this part is "SUBS:a/y,b/x"; with no matching tags it is
	        // "SUBS:".
	        hashParts.add("SUBS:" + (subscriptionTopics.isEmpty() ? "" : join(",", subscriptionTopics)));
	        
	        // The search stops at the first diagnostics entry whose broker name matches, and later
	        // matches are ignored.
	        DiagnosticDataVO diag = null;
	        if (diagnostics != null) {
	            for (DiagnosticDataVO d : diagnostics) {
	                if (d.pub_config.brokerName.equals(brokerName)) {
	                    diag = d;
	                    break;
	                }
	            }
	        }
	        
	        // A category name is added when at least one of its flags is set. The names are sorted
	        // before hashing, so the order of these checks does not affect the digest.
	        if (diag != null) {
	            List<String> publishTopics = new ArrayList<>();
	            
	            if (isVersionMessageEnabled(diag.version_message)) {
	                publishTopics.add("version_message");
	            }
	            if (isRobotModeDataEnabled(diag.robot_mode_data)) {
	                publishTopics.add("robot_mode_data");
	            }
	            if (isMasterboardDataEnabled(diag.masterboard_data)) {
	                publishTopics.add("masterboard_data");
	            }
	            if (isToolDataEnabled(diag.tool_data)) {
	                publishTopics.add("tool_data");
	            }
	            if (isAdditionalInfoEnabled(diag.additional_info)) {
	                publishTopics.add("additional_info");
	            }
	            if (isCalibrationDataEnabled(diag.calibration_data)) {
	                publishTopics.add("calibration_data");
	            }
	            if (isToolCommunicationInfoEnabled(diag.tool_communication_info)) {
	                publishTopics.add("tool_communication_info");
	            }
	            if (isToolModeInfoEnabled(diag.tool_mode_info)) {
	                publishTopics.add("tool_mode_info");
	            }
	            if (isSingularityInfoEnabled(diag.singularity_info)) {
	                publishTopics.add("singularity_info");
	            }
	            if (isCartesianInfoEnabled(diag.cartesian_info)) {
	                publishTopics.add("cartesian_info");
	            }
	            if (isForceModeDataEnabled(diag.force_mode_data)) {
	                publishTopics.add("force_mode_data");
	            }
	            if (isJointsDataEnabled(diag.joints_data)) {
	                publishTopics.add("joints_data");
	            }
	            
	            // Formats the period with one decimal place using the default locale; for example,
	            // a period of 2 gives "PUB_PERIOD:2.0".
	            hashParts.add("PUB_PERIOD:" + String.format("%.1f", diag.pub_config.publishPeriodSeconds));
	            hashParts.add("PUB_PREFIX:" + (diag.pub_config.topicPrefix != null ? diag.pub_config.topicPrefix : ""));
	            // The publish QoS is hashed as its ordinal, like willQoS and stopQoS.
	            hashParts.add("PUB_QOS:" + diag.pub_config.qos.ordinal());
	            hashParts.add("PUB_RETAIN:" + (diag.pub_config.retain ? "True" : "False"));
	            hashParts.add("PUB_TOJSON:" + (diag.pub_config.asJson ? "True" : "False"));
	            
	            Collections.sort(publishTopics);
	            hashParts.add("PUB_TOPICS:" + (publishTopics.isEmpty() ? "" : join(",", publishTopics)));
	        } else {
	            // Without a matching diagnostics entry only an empty topics part is added, so the
	            // PUB_PERIOD, PUB_PREFIX, PUB_QOS, PUB_RETAIN and PUB_TOJSON parts are absent
	            // rather than empty.
	            hashParts.add("PUB_TOPICS:");
	        }
	        
	        String combinedString = join("|", hashParts);
	        
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        // MD5 always yields 16 bytes, taken over the UTF-8 encoding of the joined text.
	        byte[] md5Hash = md.digest(combinedString.getBytes("UTF-8"));
	        
	        StringBuilder hexString = new StringBuilder();
	        for (byte b : md5Hash) {
	            // Masking with 0xff turns a negative byte such as -1 into 255 ("ff"). A value like
	            // 0x0a gives "a" and is padded to "0a", keeping two characters per byte and 32 in
	            // all.
	            String hex = Integer.toHexString(0xff & b);
	            if (hex.length() == 1) hexString.append('0');
	            hexString.append(hex);
	        }
	        
	        return hexString.toString();
	        
	    } catch (NoSuchAlgorithmException e) {
	        // Both failures are printed and reported as null, so callers must handle a null
	        // result.
	        e.printStackTrace();
	        return null;
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	
    /**
     * Each is*Enabled helper ORs every publish flag of its category, so one set flag marks the
     * whole category as published; a null flag object throws NullPointerException.
     */
    private boolean isVersionMessageEnabled(VersionMessagePublishFlag flag) {
        return flag.timestamp || flag.source || flag.robotMessageType || 
               flag.projectNameSize || flag.projectName || flag.majorVersion || 
               flag.minorVersion || flag.bugfixVersion || flag.buildNumber || 
               flag.buildDate;
    }

    private boolean isRobotModeDataEnabled(RobotModeDataPublishFlag flag) {
        return flag.packageLen || flag.packageType || flag.timestamp || 
               flag.isRealRobotConnected || flag.isRealRobotEnabled || 
               flag.isRobotPowerOn || flag.isEmergencyStopped || 
               flag.isProtectiveStopped || flag.isProgramRunning || 
               flag.isProgramPaused || flag.robotMode || flag.controlMode || 
               flag.targetSpeedFraction || flag.speedScaling || 
               flag.targetSpeedFractionLimit || flag.reserved;
    }
    
    private boolean isMasterboardDataEnabled(MasterboardDataPublishFlag flag) {
        return flag.packageLen || flag.packageType || flag.digitalInputBits || 
               flag.digitalOutputBits || flag.analogInputRange0 || 
               flag.analogInputRange1 || flag.analogInput0 || flag.analogInput1 || 
               flag.analogOutputDomain0 || flag.analogOutputDomain1 || 
               flag.analogOutput0 || flag.analogOutput1 || 
               flag.masterboardTemperature || flag.robotVoltage48V || 
               flag.robotCurrent || flag.masterIoCurrent || flag.safetyMode || 
               flag.inReducedMode || flag.euromap67Installed || 
               flag.euromapInputBits || flag.euromapOutputBits || 
               flag.euromapVoltage || flag.euromapCurrent || flag.dummy ||
               flag.operationalModeSelectorInput || flag.threePositionEnablingDeviceInput;
    }

    private boolean isToolDataEnabled(ToolDataPublishFlag flag) {
        return flag.analogInputRange0 || flag.analogInputRange1 || 
               flag.analogInput0 || flag.analogInput1 || flag.toolVoltage48V || 
               flag.toolOutputVoltage || flag.toolCurrent || flag.toolTemperature || 
               flag.toolMode;
    }
    
    private boolean isAdditionalInfoEnabled(AdditionalInfoPublishFlag flag) {
        return flag.tpButtonState || flag.freedriveButtonPressed || 
               flag.freedriveButtonEnabled || flag.ioEnabledFreedriver || 
               flag.reserved;
    }
    
    private boolean isCalibrationDataEnabled(CalibrationDataPublishFlag flag) {
        return flag.fx || flag.fy || flag.fz || flag.frx || flag.fry || flag.frz;
    }
    
    private boolean isToolCommunicationInfoEnabled(ToolCommunicationInfoPublishFlag flag) {
        return flag.toolCommIsEnabled || flag.baudRate || flag.parity || 
               flag.stopBits || flag.rxIdleChars || flag.txIdleChars;
    }
    
    private boolean isToolModeInfoEnabled(ToolModeInfoPublishFlag flag) {
        return flag.outputMode || flag.digOutModeOutput0 || flag.digOutModeOutput1;
    }
    
    private boolean isSingularityInfoEnabled(SingularityInfoPublishFlag flag) {
        return flag.singularitySeverity || flag.singularityType;
    }
    
    private boolean isCartesianInfoEnabled(CartesianInfoPublishFlag flag) {
        return flag.x || flag.y || flag.z || flag.rx || flag.ry || flag.rz || 
               flag.tcpOffsetX || flag.tcpOffsetY || flag.tcpOffsetZ || 
               flag.tcpOffsetRx || flag.tcpOffsetRy || flag.tcpOffsetRz;
    }
    
    private boolean isForceModeDataEnabled(ForceModeDataPublishFlag flag) {
        return flag.fx || flag.fy || flag.fz || flag.frx || flag.fry || 
               flag.frz || flag.robotDexterity;
    }
    
    /**
     * Covers the six joints base through wrist3, each with eight flags, 48 terms in all.
     */
    private boolean isJointsDataEnabled(JointsDataPublishFlag flag) {
        return flag.base.q_actual || flag.base.q_target || 
               flag.shoulder.q_actual || flag.shoulder.q_target || 
               flag.elbow.q_actual || flag.elbow.q_target || 
               flag.wrist1.q_actual || flag.wrist1.q_target || 
               flag.wrist2.q_actual || flag.wrist2.q_target || 
               flag.wrist3.q_actual || flag.wrist3.q_target || 
               flag.base.qd_actual || flag.base.i_actual || 
               flag.shoulder.qd_actual || flag.shoulder.i_actual || 
               flag.elbow.qd_actual || flag.elbow.i_actual || 
               flag.wrist1.qd_actual || flag.wrist1.i_actual || 
               flag.wrist2.qd_actual || flag.wrist2.i_actual || 
               flag.wrist3.qd_actual || flag.wrist3.i_actual || 
               flag.base.v_actual || flag.base.t_motor || 
               flag.shoulder.v_actual || flag.shoulder.t_motor || 
               flag.elbow.v_actual || flag.elbow.t_motor || 
               flag.wrist1.v_actual || flag.wrist1.t_motor || 
               flag.wrist2.v_actual || flag.wrist2.t_motor || 
               flag.wrist3.v_actual || flag.wrist3.t_motor || 
               flag.base.t_micro || flag.base.jointMode || 
               flag.shoulder.t_micro || flag.shoulder.jointMode || 
               flag.elbow.t_micro || flag.elbow.jointMode || 
               flag.wrist1.t_micro || flag.wrist1.jointMode || 
               flag.wrist2.t_micro || flag.wrist2.jointMode || 
               flag.wrist3.t_micro || flag.wrist3.jointMode;
    }

}
