package cz.mitavik.mqtt.impl;

import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;
import cz.mitavik.mqtt.impl.vo.enums.LogLevelEnum;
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
import cz.mitavik.mqtt.impl.vo.urclient.UrClientPubConfigVO;
import cz.mitavik.mqtt.impl.vo.urclient.VersionMessagePublishFlag;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class XmlRpcDaemonInterface {

	/**
	 * Reference spellings for processBoolean. It lower-cases the response before comparing, so
	 * "True" and "TRUE" also match.
	 */
	private static final String strRetValTrue = "true";
	private static final String strRetValFalse = "false";

	/**
	 * Set once in the constructor and used by every remote call, so all methods talk to the same
	 * daemon endpoint.
	 */
	private final XmlRpcClient client;

	public XmlRpcDaemonInterface(String host, int port) {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		// Turns on Apache XML-RPC's extension types beyond the base XML-RPC spec.
		config.setEnabledForExtensions(true);
		try {
			// A MalformedURLException is only reported here. Construction still finishes with the
			// remaining settings and the client.
			config.setServerURL(new URL("http://"+host+":"+port+"/RPC2"));
		} catch (MalformedURLException e) {
			Common.PrintError(e.getMessage());
		}
		// The connection timeout is 1000 ms, so calls against an unreachable daemon fail after
		// about a second and then fall into each method's catch block.
		config.setConnectionTimeout(1000);
		
		client = new XmlRpcClient();
		client.setConfig(config);
	}

	/**
	 * Returns true only when the daemon answers "true" in any letter case. A transport error, a
	 * "false" answer or any other value all give false, and the client config is logged to help
	 * diagnose the endpoint.
	 */
	public boolean isDaemonAlive() {
		boolean result = false;
		try {
			// The empty list means the procedure takes no arguments. The procedure name is sent
			// exactly as written.
			Object response = client.execute("is_daemo_alive", new ArrayList<>());
			result = this.processBoolean(response);
		} catch (Exception e) {
			e.printStackTrace();
			Common.PrintError("XmlRpcDaemonInterface/isDaemonAlive: " + client.getClientConfig().toString());
			Common.PrintError("XmlRpcDaemonInterface/isDaemonAlive: " + e.toString());
		}
		return result;
	}

	/**
	 * Sends the single boolean argument and reports success only when the reply equals
	 * Common.MQTT_AUTH_SUCCESS exactly. A null or non-string reply fails processString and ends as
	 * false.
	 */
	public boolean daemoAuthorize(boolean doAuthorization) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add((Boolean) doAuthorization);
			Object response = client.execute("authorize", params);
			String res = this.processString(response);
			// The comparison is case-sensitive, unlike processBoolean, so a reply that differs
			// only in case counts as failure.
			if (res.equals(Common.MQTT_AUTH_SUCCESS)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/daemoAuthorize: " + e.toString());
			return false;
		}
	}

	/**
	 * Sends 27 positional arguments, with hostname first and stopRetain last; the receiver reads
	 * them by position, so inserting or reordering an entry shifts every later argument. Any
	 * failure, including a NullPointerException from a null protocol, tlsVersion, certificateType,
	 * clientIdType or QoS field, returns Common.MQTT_INITIALIZE_FAILED.
	 */
	public String mqttInitialize(BrokerDataVO brokerVO) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(brokerVO.hostname);
			params.add(brokerVO.port);
			params.add(brokerVO.username);
			params.add(brokerVO.password);
			params.add(brokerVO.brokerName);
			params.add(brokerVO.previousBrokerName);
			params.add(brokerVO.cleanSession);
			// The protocol enum is reduced to one boolean, true only for MQTTS_TLS, rather than
			// sent by name.
			params.add(brokerVO.protocol.equals(ProtocolEnum.MQTTS_TLS));
			// These enums are sent through toString(), so the text the daemon receives is whatever
			// toString() returns for each constant.
			params.add(brokerVO.tlsVersion.toString());
			params.add(brokerVO.certificateType.toString());
			params.add(brokerVO.importedCaCertName);
			params.add(brokerVO.importedClientCertName);
			params.add(brokerVO.importedPrivateKeyFileName);
			params.add(brokerVO.importedPrivateKeyFilePassword);
			params.add(brokerVO.clientIdType.toString());
			params.add(brokerVO.clientId);
			params.add(brokerVO.reconnectPeriodMaxSeconds);
			params.add(brokerVO.connectTimeoutMilliSeconds);
			params.add(brokerVO.keepAliveSeconds);
			params.add(brokerVO.willTopic);
			params.add(brokerVO.willPayload);
			// QoS goes over the wire as its enum ordinal, meaning its declaration position: the
			// first constant sends 0 and the third sends 2. Reordering the QoS enum constants
			// therefore changes the values sent here.
			params.add(brokerVO.willQoS.ordinal());
			params.add(brokerVO.willRetain);
			params.add(brokerVO.stopTopic);
			params.add(brokerVO.stopPayload);
			params.add(brokerVO.stopQoS.ordinal());
			params.add(brokerVO.stopRetain);
			Common.PrintInfo("XMLRPC executing: mqtt_initialize, last will QOS = " + brokerVO.willQoS.ordinal());
			Object retVal = client.execute("mqtt_initialize", params);
			Common.PrintInfo("XMLRPC response: " + retVal.toString());
			// A null retVal throws a NullPointerException at the log line above, before it reaches
			// here, and that also ends in the failure constant.
			return this.processString(retVal);
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/mqttInitialize: " + e.toString());
			return Common.MQTT_INITIALIZE_FAILED;
		}
	}

	/**
	 * Builds a list identical element for element to the one in mqttInitialize and differs only in
	 * the procedure name and the log text. The same positional and fallback rules apply.
	 */
	public String mqttInitializeAsync(BrokerDataVO brokerVO) {
		try {			
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(brokerVO.hostname);
			params.add(brokerVO.port);
			params.add(brokerVO.username);
			params.add(brokerVO.password);
			params.add(brokerVO.brokerName);
			params.add(brokerVO.previousBrokerName);
			params.add(brokerVO.cleanSession);
			params.add(brokerVO.protocol.equals(ProtocolEnum.MQTTS_TLS));
			params.add(brokerVO.tlsVersion.toString());
			params.add(brokerVO.certificateType.toString());
			params.add(brokerVO.importedCaCertName);
			params.add(brokerVO.importedClientCertName);
			params.add(brokerVO.importedPrivateKeyFileName);
			params.add(brokerVO.importedPrivateKeyFilePassword);
			params.add(brokerVO.clientIdType.toString());
			params.add(brokerVO.clientId);
			params.add(brokerVO.reconnectPeriodMaxSeconds);
			params.add(brokerVO.connectTimeoutMilliSeconds);
			params.add(brokerVO.keepAliveSeconds);
			params.add(brokerVO.willTopic);
			params.add(brokerVO.willPayload);
			params.add(brokerVO.willQoS.ordinal());
			params.add(brokerVO.willRetain);
			params.add(brokerVO.stopTopic);
			params.add(brokerVO.stopPayload);
			params.add(brokerVO.stopQoS.ordinal());
			params.add(brokerVO.stopRetain);
			Common.PrintInfo("XMLRPC executing: mqtt_initialize_async, last will QOS = " + brokerVO.willQoS.ordinal());
			Object retVal = client.execute("mqtt_initialize_async", params);
			Common.PrintInfo("mqtt_initialize_async XMLRPC response: " + retVal.toString());
			return this.processString(retVal);
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/mqttInitializeAsync: " + e.toString());
			return Common.MQTT_INITIALIZE_FAILED;
		}
	}

	/**
	 * Sends topic then broker and returns the daemon's string unchanged. On any error it returns
	 * the literal "NG-CODE-042", which is also what mqttSubscribe and mqttUnsubscribe return on
	 * failure.
	 */
	public String mqttGetMessage(TagDataVO tagVO) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(tagVO.topic);
			params.add(tagVO.broker);
			return this.processString(client.execute("mqtt_get_message", params));
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/mqttGetMessage: " + e.toString());
			// A daemon reply equal to this literal cannot be told apart from a local failure.
			return "NG-CODE-042";
		}
	}

	/**
	 * Same two-argument shape as mqttGetMessage: topic, then broker name. The call is logged
	 * before it is made and the reply after.
	 */
	public String mqttSubscribe(TagDataVO tagVO) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(tagVO.topic);
			params.add(tagVO.broker);
			Common.PrintInfo("XMLRPC executing: mqtt_subscribe topic = " + tagVO.topic);
			Object retVal = client.execute("mqtt_subscribe", params);
			Common.PrintInfo("XMLRPC response: " + retVal.toString());
			return this.processString(retVal);
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/mqttSubscribe: " + e.toString());
			return "NG-CODE-042";
		}
	}

	/**
	 * Mirrors mqttSubscribe with the unsubscribe procedure; the argument order and the
	 * "NG-CODE-042" fallback are the same.
	 */
	public String mqttUnsubscribe(TagDataVO tagVO) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(tagVO.topic);
			params.add(tagVO.broker);
			Common.PrintInfo("XMLRPC executing: mqtt_unsubscribe topic = " + tagVO.topic);
			Object retVal = client.execute("mqtt_unsubscribe", params);
			Common.PrintInfo("XMLRPC response: " + retVal.toString());
			return this.processString(retVal);
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/mqttUnsubscribe: " + e.toString());
			return "NG-CODE-042";
		}
	}

	/**
	 * Sends only the last-will settings. The broker name goes last here, unlike mqttInitialize
	 * where it is the fifth argument. Failure returns Common.MQTT_SET_LAST_WILL_FAILED.
	 */
	public String mqttSetLastWill(BrokerDataVO brokerVO) {
		try {			
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(brokerVO.willTopic);
			params.add(brokerVO.willPayload);
			params.add(brokerVO.willQoS.ordinal());
			params.add(brokerVO.willRetain);
			// Positional: this must stay the fifth and final argument.
			params.add(brokerVO.brokerName);
			Object retVal = client.execute("mqtt_set_last_will", params);
			Common.PrintInfo("XMLRPC response: " + retVal.toString());
			return this.processString(retVal);
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/mqttInitialize: " + e.toString());
			return Common.MQTT_SET_LAST_WILL_FAILED;
		}
	}

	/**
	 * Returns false both when the daemon says "false" and when the call or the reply parsing
	 * fails, so false does not prove the daemon was reached.
	 */
	public boolean isBrokerInitialized(String brokerName) {
		boolean result = false;
		try {
			ArrayList<String> params = new ArrayList<String>();
			params.add(brokerName);
			Object retVal = client.execute("is_broker_initialized", params);
			result = this.processBoolean(retVal);
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/isBrokerInitialized("+brokerName+")" + e.toString());
		}
		return result;
	}
	
	/**
	 * Returns a fresh mutable list that is empty on any failure, so callers never receive null.
	 */
	public ArrayList<String> getBrokersMd5List() {
		ArrayList<String> result = new ArrayList<String>();
		try { // ziskani hashu aktualnich mqtt brokeru
			ArrayList<String> params = new ArrayList<String>();
			// The cast assumes the daemon returns an XML-RPC array. Any other reply type throws a
			// ClassCastException, which is caught and leaves the result empty.
			Object[] retVal = (Object[]) client.execute("get_clients_md5_list", params);
			// Arrays.asList gives a fixed-size view, so it is copied into a new ArrayList that
			// callers can modify. If any element is not a String, processArrayString throws an
			// ArrayStoreException and the result stays empty.
			result = new ArrayList<String>(Arrays.asList(this.processArrayString(retVal)));
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/getBrokersMd5List" + e.toString());
		}
		return result;
	}
	
	/**
	 * Returns the daemon's status text as is. On failure it returns the literal "XML-RPC ERROR",
	 * and the log label differs from the method name.
	 */
	public String getBrokerConnectStatus(String brokerName) {
		try {
			ArrayList<String> params = new ArrayList<String>();
			params.add(brokerName);
			return this.processString(client.execute("get_broker_connect_status", params));
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/isBrokerConnected: " + e.toString());
			return "XML-RPC ERROR";
		}
	}

	/**
	 * Fetches a result by its identifier and returns null on failure; this is the only string
	 * method here whose fallback is null.
	 */
	public String getMessage(String guid) {
		try {
			ArrayList<String> params = new ArrayList<String>();
			params.add(guid);
			return this.processString(client.execute("get_message", params));
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/getMessage: " + e.toString());
			return null;
		}
	}
	
	/**
	 * Sends six positional arguments: connect timeout first, then the certificate and key names
	 * and password, then the broker name last. Errors only print a stack trace and return an empty
	 * string, so "" signals failure.
	 */
	public String mqttConnect(BrokerDataVO brokerVO) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			// This argument order differs from mqttInitialize, where the timeout comes after the
			// client ID fields.
			params.add(brokerVO.connectTimeoutMilliSeconds);
			params.add(brokerVO.importedCaCertName);
			params.add(brokerVO.importedClientCertName);
			params.add(brokerVO.importedPrivateKeyFileName);
			params.add(brokerVO.importedPrivateKeyFilePassword);
			params.add(brokerVO.brokerName);
			return this.processString(client.execute("mqtt_connect", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Same six arguments and "" fallback as mqttConnect. Only the procedure name differs.
	 */
	public String mqttConnectAsync(BrokerDataVO brokerVO) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(brokerVO.connectTimeoutMilliSeconds);
			params.add(brokerVO.importedCaCertName);
			params.add(brokerVO.importedClientCertName);
			params.add(brokerVO.importedPrivateKeyFileName);
			params.add(brokerVO.importedPrivateKeyFilePassword);
			params.add(brokerVO.brokerName);
			return this.processString(client.execute("mqtt_connect_async", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Sends only the broker name. An empty string means the call failed, and a null brokerVO fails
	 * the same way.
	 */
	public String mqttDisconnect(BrokerDataVO brokerVO) {
		try {
			ArrayList<String> params = new ArrayList<String>();
			params.add(brokerVO.brokerName);
			return this.processString(client.execute("mqtt_disconnect", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public String mqttDisconnectAsync(BrokerDataVO brokerVO) {
		try {
			ArrayList<String> params = new ArrayList<String>();
			params.add(brokerVO.brokerName);
			return this.processString(client.execute("mqtt_disconnect_async", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Passes the identifying string and the md5Search flag unchanged as the first and second
	 * arguments. On failure it returns "".
	 */
	public String mqttDeleteBroker(String brokerString, boolean md5Search) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(brokerString);
			params.add(md5Search);
			return this.processString(client.execute("mqtt_delete_broker", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Returns the daemon's boolean reply. Transport errors and replies that are not true/false
	 * give false.
	 */
	public boolean setLogLevel(LogLevelEnum loglevel) {
		try {
			ArrayList<String> params = new ArrayList<String>();
			// name() gives the declared constant name even if LogLevelEnum overrides toString(),
			// so the sent text follows the enum's source spelling.
			params.add(loglevel.name());
			Object result = client.execute("set_log_level", params);

			Common.PrintInfo("XmlRpcDaemonInterface/setLogLevel: result= " + result.toString());
			return this.processBoolean(result);

		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/setLogLevel: " + e.toString());
			return false;
		}
	}

	/**
	 * Returns the daemon's reply as an int, or -1 on any failure. A valid reply of -1 would
	 * therefore look like a failure.
	 */
	public int setLogLevelAsync(LogLevelEnum loglevel) {
		try {
			ArrayList<String> params = new ArrayList<String>();
			params.add(loglevel.name());
			Object result = client.execute("set_log_level_async", params);
			Common.PrintInfo("XmlRpcDaemonInterface/setLogLevel: result= " + result.toString());

			// processInteger accepts only a String that holds a number. For example "7" yields 7,
			// while "seven" or an Integer-typed XML-RPC value yields -1.
			return this.processInteger(result);

		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/setLogLevel: " + e.toString());
			return -1;
		}
	}

	/**
	 * Sends the broker name alone and returns the daemon's reply. On failure it returns "".
	 */
	public String reset_ur_client_publish_flags(String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(brokerName);
			return this.processString(client.execute("reset_ur_client_publish_flags", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends five publish settings and then the broker name last. The same pattern, flag fields
	 * first and broker name last, holds for every register_ur_client_ method below.
	 */
	public String register_ur_client_PubConfig(UrClientPubConfigVO urClientPubConfigVO) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(urClientPubConfigVO.topicPrefix);
			params.add(urClientPubConfigVO.publishPeriodSeconds);
			// Sent as an ordinal, so this depends on the declaration order of the QoS enum
			// constants, just like the will and stop QoS above.
			params.add(urClientPubConfigVO.qos.ordinal());
			params.add(urClientPubConfigVO.retain);
			params.add(urClientPubConfigVO.asJson);
			params.add(urClientPubConfigVO.brokerName);
			return this.processString(client.execute("register_ur_client_PubConfig", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Each field of the flag object becomes one argument in declaration order, followed by the
	 * broker name. The daemon reads them by position, so this list and the flag class must stay
	 * aligned.
	 */
	public String register_ur_client_VersionMessageStruct(VersionMessagePublishFlag versionMessageFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(versionMessageFlag.timestamp);
			params.add(versionMessageFlag.source);
			params.add(versionMessageFlag.robotMessageType);
			params.add(versionMessageFlag.projectNameSize);
			params.add(versionMessageFlag.projectName);
			params.add(versionMessageFlag.majorVersion);
			params.add(versionMessageFlag.minorVersion);
			params.add(versionMessageFlag.bugfixVersion);
			params.add(versionMessageFlag.buildNumber);
			params.add(versionMessageFlag.buildDate);
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_VersionMessageStruct", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sixteen robot-mode flags are sent by position, then the broker name. Reordering these lines
	 * silently swaps which flag the daemon reads.
	 */
	public String register_ur_client_RobotModeDataPublish(RobotModeDataPublishFlag robotModeFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(robotModeFlag.packageLen);
			params.add(robotModeFlag.packageType);
			params.add(robotModeFlag.timestamp);
			params.add(robotModeFlag.isRealRobotConnected);
			params.add(robotModeFlag.isRealRobotEnabled);
			params.add(robotModeFlag.isRobotPowerOn);
			params.add(robotModeFlag.isEmergencyStopped);
			params.add(robotModeFlag.isProtectiveStopped);
			params.add(robotModeFlag.isProgramRunning);
			params.add(robotModeFlag.isProgramPaused);
			params.add(robotModeFlag.robotMode);
			params.add(robotModeFlag.controlMode);
			params.add(robotModeFlag.targetSpeedFraction);
			params.add(robotModeFlag.speedScaling);
			params.add(robotModeFlag.targetSpeedFractionLimit);
			params.add(robotModeFlag.reserved);
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_RobotModeDataPublish", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * This is the longest flag list here: twenty-six masterboard fields and then the broker name,
	 * all positional, including the dummy entry.
	 */
	public String register_ur_client_MasterboardDataPublish(MasterboardDataPublishFlag masterBoardFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(masterBoardFlag.packageLen);
			params.add(masterBoardFlag.packageType);
			params.add(masterBoardFlag.digitalInputBits);
			params.add(masterBoardFlag.digitalOutputBits);
			params.add(masterBoardFlag.analogInputRange0);
			params.add(masterBoardFlag.analogInputRange1);
			params.add(masterBoardFlag.analogInput0);
			params.add(masterBoardFlag.analogInput1);
			params.add(masterBoardFlag.analogOutputDomain0);
			params.add(masterBoardFlag.analogOutputDomain1);
			params.add(masterBoardFlag.analogOutput0);
			params.add(masterBoardFlag.analogOutput1);
			params.add(masterBoardFlag.masterboardTemperature);
			params.add(masterBoardFlag.robotVoltage48V);
			params.add(masterBoardFlag.robotCurrent);
			params.add(masterBoardFlag.masterIoCurrent);
			params.add(masterBoardFlag.safetyMode);
			params.add(masterBoardFlag.inReducedMode);
			params.add(masterBoardFlag.euromap67Installed);
			params.add(masterBoardFlag.euromapInputBits);
			params.add(masterBoardFlag.euromapOutputBits);
			params.add(masterBoardFlag.euromapVoltage);
			params.add(masterBoardFlag.euromapCurrent);
			params.add(masterBoardFlag.dummy);
			params.add(masterBoardFlag.operationalModeSelectorInput);
			params.add(masterBoardFlag.threePositionEnablingDeviceInput);
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_MasterboardDataPublish", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends nine tool-data flags and then the broker name, with the same "" fallback on error.
	 */
	public String register_ur_client_ToolDataPublish(ToolDataPublishFlag toolDataFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(toolDataFlag.analogInputRange0);
			params.add(toolDataFlag.analogInputRange1);
			params.add(toolDataFlag.analogInput0);
			params.add(toolDataFlag.analogInput1);
			params.add(toolDataFlag.toolVoltage48V);
			params.add(toolDataFlag.toolOutputVoltage);
			params.add(toolDataFlag.toolCurrent);
			params.add(toolDataFlag.toolTemperature);
			params.add(toolDataFlag.toolMode);
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_ToolDataPublish", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends five additional-info flags, including the reserved entry, and then the broker name.
	 */
	public String register_ur_client_AdditionalInfoPublish(AdditionalInfoPublishFlag additionalInfoFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(additionalInfoFlag.tpButtonState);
			params.add(additionalInfoFlag.freedriveButtonPressed);
			params.add(additionalInfoFlag.freedriveButtonEnabled);
			params.add(additionalInfoFlag.ioEnabledFreedriver);
			params.add(additionalInfoFlag.reserved);
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_AdditionalInfoPublish", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends the six calibration components, the three force values and then the three rotation
	 * values, and then the broker name.
	 */
	public String register_ur_client_CalibrationDataPublish(CalibrationDataPublishFlag calibrationDataFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(calibrationDataFlag.fx);
			params.add(calibrationDataFlag.fy);
			params.add(calibrationDataFlag.fz);
			params.add(calibrationDataFlag.frx);
			params.add(calibrationDataFlag.fry);
			params.add(calibrationDataFlag.frz);
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_CalibrationDataPublish", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends six tool-communication flags, from the enable flag to the tx idle count, then the
	 * broker name.
	 */
	public String register_ur_client_ToolCommunicationInfoPublish(ToolCommunicationInfoPublishFlag toolCommDataFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(toolCommDataFlag.toolCommIsEnabled);
			params.add(toolCommDataFlag.baudRate);
			params.add(toolCommDataFlag.parity);
			params.add(toolCommDataFlag.stopBits);
			params.add(toolCommDataFlag.rxIdleChars);
			params.add(toolCommDataFlag.txIdleChars);
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_ToolCommunicationInfoPublish", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends three tool-mode flags, then the broker name.
	 */
	public String register_ur_client_ToolModeInfoPublish(ToolModeInfoPublishFlag toolModeInfoFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(toolModeInfoFlag.outputMode);
			params.add(toolModeInfoFlag.digOutModeOutput0);
			params.add(toolModeInfoFlag.digOutModeOutput1);
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_ToolModeInfoPublish", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends the two singularity flags, severity before type, then the broker name.
	 */
	public String register_ur_client_SingularityInfoPublish(SingularityInfoPublishFlag singularityInfoFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(singularityInfoFlag.singularitySeverity);
			params.add(singularityInfoFlag.singularityType);
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_SingularityInfoPublish", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends the six pose fields, then the six TCP offset fields, then the broker name, for
	 * thirteen arguments in all.
	 */
	public String register_ur_client_CartesianInfoPublish(CartesianInfoPublishFlag cartesianInfoFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(cartesianInfoFlag.x);
			params.add(cartesianInfoFlag.y);
			params.add(cartesianInfoFlag.z);
			params.add(cartesianInfoFlag.rx);
			params.add(cartesianInfoFlag.ry);
			params.add(cartesianInfoFlag.rz);
			params.add(cartesianInfoFlag.tcpOffsetX);
			params.add(cartesianInfoFlag.tcpOffsetY);
			params.add(cartesianInfoFlag.tcpOffsetZ);
			params.add(cartesianInfoFlag.tcpOffsetRx);
			params.add(cartesianInfoFlag.tcpOffsetRy);
			params.add(cartesianInfoFlag.tcpOffsetRz);
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_CartesianInfoPublish", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends the same six force components as calibration data plus the dexterity flag, then the
	 * broker name.
	 */
	public String register_ur_client_ForceModeDataPublish(ForceModeDataPublishFlag forceModeDataFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(forceModeDataFlag.fx);
			params.add(forceModeDataFlag.fy);
			params.add(forceModeDataFlag.fz);
			params.add(forceModeDataFlag.frx);
			params.add(forceModeDataFlag.fry);
			params.add(forceModeDataFlag.frz);
			params.add(forceModeDataFlag.robotDexterity);
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_ForceModeDataPublish", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Unlike the other register methods, this one sends one aggregated value per joint, taken from
	 * each getter, in the order base, shoulder, elbow, then wrist 1, 2 and 3.
	 */
	public String register_ur_client_JointsDataPublish(JointsDataPublishFlag jointsDataFlag, String brokerName) {
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			// Each getter's return value is added to the list as a single argument.
			params.add(jointsDataFlag.getAllBaseParamsVal());
			params.add(jointsDataFlag.getAllShoulderParamsVal());
			params.add(jointsDataFlag.getAllElbowParamsVal());
			params.add(jointsDataFlag.getAllWrist1ParamsVal());
			params.add(jointsDataFlag.getAllWrist2ParamsVal());
			params.add(jointsDataFlag.getAllWrist3ParamsVal());
			params.add(brokerName);
			return this.processString(client.execute("register_ur_client_JointsDataPublish", params));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Takes no arguments and returns the daemon's boolean reply. Any failure gives false.
	 */
	public boolean save_config() {
		try {
			return this.processBoolean(client.execute("save_config", new ArrayList<Object>()));
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/save_config: " + e.toString());
			return false;
		}
	}

	/**
	 * Returns the daemon's string reply. On failure it returns the literal "INVALID GUID" rather
	 * than null or "".
	 */
	public String saveConfigAsync() {
		try {
			Object result = client.execute("save_config_async", new ArrayList<Object>());
			Common.PrintInfo("XmlRpcDaemonInterface/save_configAsync response: " + result.toString());
			return this.processString(result);
		} catch (Exception e) {
			Common.PrintError("XmlRpcDaemonInterface/save_configAsync: " + e.toString());
			return "INVALID GUID";
		}
	}

	/**
	 * Compares the lower-cased toString() of the response, so a Boolean true and the strings
	 * "true" or "TRUE" all map to true. Any other value is logged and raises
	 * UnknownResponseException. A null response throws a NullPointerException instead, which
	 * callers also catch.
	 */
	private boolean processBoolean(Object response) throws UnknownResponseException {
		// toString() is called up to three times. That is harmless for Boolean and String replies.
		if (response.toString().toLowerCase().equals(strRetValTrue)) {
			return true;
		} else if (response.toString().toLowerCase().equals(strRetValFalse)) {
			return false;
		} else {
			Common.PrintError("XMLRPC response is not valid. Expecting true/false. Received value: " + response.toString());
			throw new UnknownResponseException();
		}
	}

	/**
	 * The cast to String comes first, so only textual numbers pass: "12" becomes 12. Any cast or
	 * parse error, including one from a null response, becomes UnknownResponseException after
	 * logging.
	 */
	private int processInteger(Object response) throws UnknownResponseException {
		try {
			// Integer.valueOf rejects surrounding spaces and decimals, so " 3" or "3.0" fail here.
			return Integer.valueOf((String) response);
		} catch (Exception e) {
			Common.PrintError("XMLRPC response is not valid. Expecting integer. Received value: " + response.toString());
			throw new UnknownResponseException();
		}
	}

	/**
	 * Only a real String passes. Null fails the instanceof test, so a missing reply throws
	 * UnknownResponseException, and no conversion through toString() happens.
	 */
	private String processString(Object response) throws UnknownResponseException {
		if (response instanceof String) {
			return (String) response;
		} else {
			throw new UnknownResponseException();
		}
	}

	/**
	 * Converts an XML-RPC array of Boolean to a primitive array, for example {true, false} becomes
	 * {true, false}. Only a null array fails the instanceof test and throws
	 * UnknownResponseException.
	 */
	protected boolean[] processArrayBool(Object[] response) throws UnknownResponseException {
		if (response instanceof Object[]) {
			// Arrays.copyOf into Boolean[] throws an ArrayStoreException if any element is not a
			// Boolean, and a null element fails when unboxed in the loop.
			Boolean[] val = Arrays.copyOf(response, response.length, Boolean[].class);
			boolean[] ret = new boolean[val.length];
			int i = 0;
			for (boolean x : val) {
				ret[i] = x;
				i++;
			}
			return ret;
		} else {
			throw new UnknownResponseException();
		}
	}

	/**
	 * Same pattern for integers: every element must be an Integer, or the copy throws. A reply of
	 * {1, 2, 3} gives an int array {1, 2, 3}.
	 */
	protected int[] processArrayInt(Object[] response) throws UnknownResponseException {
		if (response instanceof Object[]) {
			Integer[] val = Arrays.copyOf(response, response.length, Integer[].class);
			int[] ret = new int[val.length];
			int i = 0;
			for (int x : val) {
				ret[i] = x;
				i++;
			}
			return ret;
		} else {
			throw new UnknownResponseException();
		}
	}

	/**
	 * Same pattern for doubles. Elements must already be Double objects, so an Integer element
	 * such as 5 makes the copy throw rather than widen to 5.0.
	 */
	protected double[] processArrayDouble(Object[] response) throws UnknownResponseException {
		if (response instanceof Object[]) {
			Double[] val = Arrays.copyOf(response, response.length, Double[].class);
			double[] ret = new double[val.length];
			int i = 0;
			for (double x : val) {
				ret[i] = x;
				i++;
			}
			return ret;
		} else {
			throw new UnknownResponseException();
		}
	}

	/**
	 * Used by getBrokersMd5List. It returns a String[] copy of the reply and throws
	 * UnknownResponseException only for a null array.
	 */
	protected String[] processArrayString(Object[] response) throws UnknownResponseException {
		if (response instanceof Object[]) {
			// The typed copy fails with an ArrayStoreException if any element is not a String, so
			// mixed-type replies never produce a partial result.
			return Arrays.copyOf(response, response.length, String[].class);
		} else {
			throw new UnknownResponseException();
		}
	}

}
