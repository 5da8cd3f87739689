/*
 * Holds one broker's connection, TLS, last-will and stop-message settings with their defaults,
 * plus a connection status string and an initialization flag. BrokerComparableVO reads these
 * settings to build a comparison hash. The copy constructor duplicates the settings but leaves the
 * status fields and previousBrokerName at their defaults.
 */
package cz.mitavik.mqtt.impl.vo;

import cz.mitavik.mqtt.impl.vo.enums.CertificateTypeEnum;
import cz.mitavik.mqtt.impl.vo.enums.ClientIdTypeEnum;
import cz.mitavik.mqtt.impl.vo.enums.ProtocolEnum;
import cz.mitavik.mqtt.impl.vo.enums.QoSEnum;
import cz.mitavik.mqtt.impl.vo.enums.TlsVersionEnum;

/// <summary>
/// Object representing broker properties and their settings
/// </summary>
public class BrokerDataVO {

	/**
	 * Not copied by the copy constructor, so a copy always starts with "".
	 */
	public String previousBrokerName = 				"";
	public String brokerName = 						"";
	/**
	 * Has no default, so a new instance holds null, which BrokerComparableVO hashes as "null".
	 */
	public String hostname; 
	/**
	 * Defaults to 1883 with plain TCP. tlsVersion and certificateType keep their defaults even
	 * when TLS is off, and they are hashed either way.
	 */
	public int port = 								1883;
	public boolean cleanSession = 					true;
	public String username;
	public String password;
	public ClientIdTypeEnum clientIdType = 			ClientIdTypeEnum.AUTO_GENERATED;
	public String clientId;
	public ProtocolEnum protocol = 					ProtocolEnum.MQTT_TCP;
	public TlsVersionEnum tlsVersion = 				TlsVersionEnum.TLS_1_2;
	public CertificateTypeEnum certificateType = 	CertificateTypeEnum.CA_SIGNED_SERVER_CERTIFICATE;	
	public String importedCaCertName;
	public String importedClientCertName;
	public String importedPrivateKeyFileName;
	public String importedPrivateKeyFilePassword;
	/**
	 * Timing defaults: reconnect period at most 10 s, connect timeout 5000 ms and keep-alive 10 s.
	 */
	public int reconnectPeriodMaxSeconds = 			10;
	public int connectTimeoutMilliSeconds = 			5000;
	public int keepAliveSeconds = 					10;
	public String willTopic = 						"";
	/**
	 * BrokerComparableVO reads willQoS and stopQoS through ordinal(), so they must stay non-null.
	 */
	public QoSEnum willQoS = 						QoSEnum.ALMOST_ONCE;
	public boolean willRetain = 					false;
	public String willPayload = 					"";
	public String stopTopic = 						"";
	public QoSEnum stopQoS = 						QoSEnum.ALMOST_ONCE;
	public boolean stopRetain = 					false;
	public String stopPayload = 					"";
	
	/// <summary>
	/// Broker connection state, initially IS_DISCONNECTED
	/// </summary>
	public String connectStatus = 					"IS_DISCONNECTED";
	
	/// <summary>
	/// Flag indicating if the broker has been initialized
	/// </summary>
	public boolean isInitialized = 					false;
	
	/**
	 * Leaves every field at its declared default.
	 */
	public BrokerDataVO() {
	}
	
	/// <summary>
	/// Copy constructor for data VO
	/// </summary>
	/// <param name="sourceData">VO to copy the settings from</param>
	public BrokerDataVO(BrokerDataVO sourceData) {
		
		// Copies every setting field; previousBrokerName, connectStatus and isInitialized keep
		// their declared defaults in the copy. Strings and enum constants are shared references to
		// immutable values.
		this.brokerName                            = sourceData.brokerName;
		this.protocol                         	   = sourceData.protocol;
		this.hostname                             = sourceData.hostname;
		this.port                                  = sourceData.port;
		this.cleanSession                          = sourceData.cleanSession;
		this.tlsVersion                            = sourceData.tlsVersion;
		this.certificateType                  	   = sourceData.certificateType;
		this.importedCaCertName                    = sourceData.importedCaCertName;
		this.importedClientCertName                = sourceData.importedClientCertName;
		this.importedPrivateKeyFileName            = sourceData.importedPrivateKeyFileName;
		this.importedPrivateKeyFilePassword        = sourceData.importedPrivateKeyFilePassword;
		this.username                             = sourceData.username;
		this.password                             = sourceData.password;
		this.clientIdType                         = sourceData.clientIdType;
		this.clientId                             = sourceData.clientId;
		this.reconnectPeriodMaxSeconds             = sourceData.reconnectPeriodMaxSeconds;
		this.connectTimeoutMilliSeconds             = sourceData.connectTimeoutMilliSeconds;
		this.keepAliveSeconds                      = sourceData.keepAliveSeconds;
		this.willTopic                            = sourceData.willTopic;
		this.willQoS                         	   = sourceData.willQoS;
		this.willRetain                            = sourceData.willRetain;
		this.willPayload                          = sourceData.willPayload;
		this.stopTopic                            = sourceData.stopTopic;
		this.stopQoS                              = sourceData.stopQoS;
		this.stopRetain                            = sourceData.stopRetain;
		this.stopPayload    					   = sourceData.stopPayload;
	}
}
