/*
 * Persists the MQTT connector's settings in a URCap installation DataModel that is held in a
 * static field set from outside. Brokers, tags and diagnostic publish selections are each stored
 * as a String array under their own key, with one pipe-separated record per item. The save methods
 * build these records, and the deserialize methods read them back field by field in the same
 * order. The log level and the parse-debug flag are stored as single values. Until a model is set,
 * every method that reads the model returns an empty list or a default, and every method that
 * writes it does nothing.
 */
package cz.mitavik.mqtt.impl.helpers;

import com.ur.urcap.api.domain.data.DataModel;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.DiagnosticDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;
import cz.mitavik.mqtt.impl.vo.enums.CertificateTypeEnum;
import cz.mitavik.mqtt.impl.vo.enums.ClientIdTypeEnum;
import cz.mitavik.mqtt.impl.vo.enums.LogLevelEnum;
import cz.mitavik.mqtt.impl.vo.enums.ProtocolEnum;
import cz.mitavik.mqtt.impl.vo.enums.QoSEnum;
import cz.mitavik.mqtt.impl.vo.enums.TlsVersionEnum;
import cz.mitavik.mqtt.impl.vo.enums.TypeEnum;

import java.util.ArrayList;

/**
 * Every member is static, so one model and one contribution are shared by all callers. Whichever
 * model was passed last to setInstallationModel receives every later read and write.
 */
public class DataModelHelper {
    /**
     * These are the keys in the installation model. Data saved under a key becomes unreachable if
     * the key is renamed, and the get calls then fall back to their empty or default values.
     */
    private static final String BROKERS_KEY = "brokers";
    private static final String TAGS_KEY = "tags";
    private static final String DIAG_DATA_KEY = "diag_data";
    private static final String LOG_LEVEL_KEY = "log_level";
    private static final String PARSE_DEBUG_KEY = "parse_debug";
    /**
     * Null until setInstallationModel is called. Every method that touches the model checks this
     * first and returns a default or does nothing.
     */
    private static DataModel installationModel;

    /**
     * Only stored and handed back here. Nothing in this class reads it for its own work.
     */
    private static MqttConnectorInstallationNodeContribution myInstallationContribution;

    /**
     * Replaces the shared model for all later calls. Passing null puts the helper back into its
     * no-op state.
     */
    public static void setInstallationModel(DataModel model) {
        DataModelHelper.installationModel = model;
    }

    public static void setInstallationContribution(MqttConnectorInstallationNodeContribution installContrib) {
        myInstallationContribution = installContrib;
    }

    /**
     * Returns null until setInstallationContribution has been called.
     */
    public static MqttConnectorInstallationNodeContribution getInstallationContribution() {
        return myInstallationContribution;
    }

    /**
     * Builds a new list on each call. A missing key falls back to an empty array, so the result is
     * an empty list. Records are parsed in stored order, and if any record is malformed, the
     * exception from deserializeBroker escapes and no list is returned.
     */
    public static ArrayList<BrokerDataVO> getBrokersData() {
        ArrayList<BrokerDataVO> brokers = new ArrayList<BrokerDataVO>();
        if (installationModel == null) {
            return brokers;
        }
        String[] brokerStrings = installationModel.get(BROKERS_KEY, new String[]{});
        for (int i = 0; i < brokerStrings.length; i++) {
            brokers.add(deserializeBroker(brokerStrings[i]));
        }
        return brokers;
    }

    /**
     * Fields are read by fixed position, matching the order written in saveBrokersData. A record
     * with fewer than 22 pieces throws ArrayIndexOutOfBoundsException before the stop-message
     * check is reached.
     */
    public static BrokerDataVO deserializeBroker(String brokerString) {
        // The pipe is escaped because split takes a regex. The limit of -1 keeps empty pieces,
        // including the trailing one after the final "|". Without it, trailing empty fields such
        // as an empty stopPayload and willPayload would be dropped, the piece count would fall,
        // and the stop fields would silently reset to defaults or indexing would fail.
        String s[] = brokerString.split("\\|", -1);
        BrokerDataVO c = new BrokerDataVO();
        c.brokerName = s[0];
        c.hostname = s[1];
        // Positions 2, 15, 16 and 17 go through Integer.parseInt. Empty or non-numeric text throws
        // NumberFormatException, which aborts the whole load.
        c.port = Integer.parseInt(s[2]);
        // Boolean.valueOf gives true only for "true" in any case. Any other text, including "1" or
        // "null", reads as false.
        c.cleanSession = Boolean.valueOf(s[3]);
        // Enum fields are written with toString() and read with valueOf, which matches constant
        // names exactly. Loading therefore works only while those toString results equal the
        // names, and a renamed constant makes saved records throw IllegalArgumentException.
        c.protocol = ProtocolEnum.valueOf(s[4]);
        c.tlsVersion = TlsVersionEnum.valueOf(s[5]);
        c.certificateType = CertificateTypeEnum.valueOf(s[6]);
        c.importedCaCertName = s[7];
        c.importedClientCertName = s[8];
        c.importedPrivateKeyFileName = s[9];
        c.importedPrivateKeyFilePassword = s[10];
        c.username = s[11];
        c.password = s[12];
        c.clientIdType = ClientIdTypeEnum.valueOf(s[13]);
        c.clientId = s[14];
        c.reconnectPeriodMaxSeconds = Integer.parseInt(s[15]);
        c.connectTimeoutMilliSeconds = Integer.parseInt(s[16]);
        c.keepAliveSeconds = Integer.parseInt(s[17]);
        c.willTopic = s[18];
        c.willQoS = QoSEnum.valueOf(s[19]);
        c.willRetain = Boolean.valueOf(s[20]);
        c.willPayload = s[21];
        // The current writer emits 26 fields, each followed by "|", so the split yields 27 pieces
        // and this branch is taken. A record with 22 to 25 pieces takes the else branch instead.
        if (s.length >= 26) {
            c.stopTopic = s[22];
            c.stopQoS = QoSEnum.valueOf(s[23]);
            c.stopRetain = Boolean.valueOf(s[24]);
            c.stopPayload = s[25];
        } else {
            // The defaults for a record without stop-message fields are an empty topic,
            // ATLEAST_ONCE QoS, no retain and an empty payload.
            c.stopTopic = "";
            c.stopQoS = QoSEnum.ATLEAST_ONCE;
            c.stopRetain = false;
            c.stopPayload = "";
        }

        return c;
    }

    /**
     * Serializes the given list in order and replaces everything stored under the brokers key, so
     * a broker left out of the list is removed. An empty list stores an empty array. When no model
     * is set, the call does nothing, and a null list throws NullPointerException at size().
     */
    public static void saveBrokersData(ArrayList<BrokerDataVO> brokers) {
        if (installationModel == null) {
            return;
        }
        String[] brokerStrings = new String[brokers.size()];
        for (int i = 0; i < brokers.size(); i++) {
            // This field order is the stored layout that deserializeBroker reads by position. Older
            // strings stay readable only while new fields go after the existing ones and the
            // reader checks the piece count, as it does for the stop message fields. No value may
            // contain "|", because that would shift every later field. Fields passed through
            // toString() must be non-null. Other null fields are appended as the text "null" and
            // read back as that text.
            brokerStrings[i] = new StringBuilder()
                    .append(brokers.get(i).brokerName).append("|")
                    .append(brokers.get(i).hostname).append("|")
                    .append(brokers.get(i).port).append("|")
                    .append(brokers.get(i).cleanSession).append("|")
                    .append(brokers.get(i).protocol.toString()).append("|")
                    .append(brokers.get(i).tlsVersion.toString()).append("|")
                    .append(brokers.get(i).certificateType.toString()).append("|")
                    .append(brokers.get(i).importedCaCertName.toString()).append("|")
                    .append(brokers.get(i).importedClientCertName.toString()).append("|")
                    .append(brokers.get(i).importedPrivateKeyFileName.toString()).append("|")
                    .append(brokers.get(i).importedPrivateKeyFilePassword.toString()).append("|")
                    .append(brokers.get(i).username).append("|")
                    .append(brokers.get(i).password).append("|")
                    .append(brokers.get(i).clientIdType.toString()).append("|")
                    .append(brokers.get(i).clientId).append("|")
                    .append(brokers.get(i).reconnectPeriodMaxSeconds).append("|")
                    .append(brokers.get(i).connectTimeoutMilliSeconds).append("|")
                    .append(brokers.get(i).keepAliveSeconds).append("|")
                    .append(brokers.get(i).willTopic).append("|")
                    .append(brokers.get(i).willQoS.toString()).append("|")
                    .append(brokers.get(i).willRetain).append("|")
                    .append(brokers.get(i).willPayload).append("|")
                    .append(brokers.get(i).stopTopic).append("|")
                    .append(brokers.get(i).stopQoS.toString()).append("|")
                    .append(brokers.get(i).stopRetain).append("|")
                    .append(brokers.get(i).stopPayload).append("|")
                    .toString();
        }
        // The whole array is replaced in one set call. There is no merge with records that were
        // stored before.
        installationModel.set(BROKERS_KEY, brokerStrings);
    }

    public static ArrayList<TagDataVO> getTagsData() {
        ArrayList<TagDataVO> tags = new ArrayList<TagDataVO>();
        if (installationModel == null) {
            return tags;
        }
        // An absent key yields an empty list. Each record is parsed by deserializeTag, and any
        // exception it throws propagates.
        String[] tagStrings = installationModel.get(TAGS_KEY, new String[]{});
        for (int i = 0; i < tagStrings.length; i++) {
            tags.add(deserializeTag(tagStrings[i]));
        }
        return tags;
    }

    /**
     * Uses the same pattern as the broker save: the whole array under the tags key is replaced by
     * the list's contents in order. Type and qos go through toString() and must be non-null. Any
     * other null field is appended as the text "null" and comes back as that text.
     */
    public static void saveTagsData(ArrayList<TagDataVO> tags) {
        if (installationModel == null) {
            return;
        }
        String[] tagStrings = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            // Nine fields plus a trailing "|". The order must match the positions read in
            // deserializeTag.
            tagStrings[i] = new StringBuilder()
                    .append(tags.get(i).guid).append("|")
                    .append(tags.get(i).name).append("|")
                    .append(tags.get(i).broker).append("|")
                    .append(tags.get(i).topic).append("|")
                    .append(tags.get(i).type.toString()).append("|")
                    .append(tags.get(i).qos.toString()).append("|")
                    .append(tags.get(i).retain).append("|")
                    .append(tags.get(i).publish).append("|")
                    .append(tags.get(i).defaultValue).append("|")
                    .toString();
        }
        // Replaces all stored tag records at once. Tags missing from the list are removed from the
        // model.
        installationModel.set(TAGS_KEY, tagStrings);
    }

    /**
     * Reads nine fields by position. The current writer produces ten pieces, the last one empty
     * after the trailing "|". Unlike deserializeBroker, there is no fallback for short records:
     * fewer than nine pieces throws ArrayIndexOutOfBoundsException. An unknown type or QoS name
     * throws IllegalArgumentException from valueOf.
     */
    public static TagDataVO deserializeTag(String tagString) {
        // The limit of -1 keeps an empty defaultValue or topic as its own piece, so later
        // positions do not shift.
        String s[] = tagString.split("\\|", -1);
        TagDataVO t = new TagDataVO(s[0]);
        t.name = s[1];
        t.broker = s[2];
        t.topic = s[3];
        t.type = TypeEnum.valueOf(s[4]);
        t.qos = QoSEnum.valueOf(s[5]);
        // This uses Boolean.valueOf, so "1" reads as false here, unlike the diagnostic records,
        // which go through parseBoolean.
        t.retain = Boolean.valueOf(s[6]);
        t.publish = Boolean.valueOf(s[7]);
        t.defaultValue = s[8];
        return t;
    }

    /**
     * Writes one record per DiagnosticDataVO and replaces everything under the diagnostic key.
     * Each joint contributes a single flag taken from its getAll...ParamsVal getter, and it is
     * read back through the matching set...Val setter, so this format stores one value per joint.
     * When no model is set, the call does nothing.
     */
    public static void saveDiagnosticData(ArrayList<DiagnosticDataVO> diagData) {
        if (installationModel == null) {
            return;
        }
        String[] diagStrings = new String[diagData.size()];
        for (int i = 0; i < diagData.size(); i++) {
            // Layout: six publish settings with asJson at index 4, then one flag per diagnostic
            // item, each written with Boolean.toString. The current layout has 114 fields (robotDexterity
            // last) plus the trailing "|". deserializeDiagnosticData consumes them strictly in this order.
            diagStrings[i] = new StringBuilder()
            .append(diagData.get(i).pub_config.brokerName).append("|")
            .append(diagData.get(i).pub_config.topicPrefix).append("|")
            .append(diagData.get(i).pub_config.qos.toString()).append("|")
            .append(Boolean.toString(diagData.get(i).pub_config.retain)).append("|")
            .append(Boolean.toString(diagData.get(i).pub_config.asJson)).append("|")
            .append(Double.toString(diagData.get(i).pub_config.publishPeriodSeconds)).append("|")

            .append(Boolean.toString(diagData.get(i).additional_info.tpButtonState)).append("|")
            .append(Boolean.toString(diagData.get(i).additional_info.freedriveButtonPressed)).append("|")
            .append(Boolean.toString(diagData.get(i).additional_info.freedriveButtonEnabled)).append("|")
            .append(Boolean.toString(diagData.get(i).additional_info.reserved)).append("|")
            .append(Boolean.toString(diagData.get(i).additional_info.ioEnabledFreedriver)).append("|")

            .append(Boolean.toString(diagData.get(i).calibration_data.fx)).append("|")
            .append(Boolean.toString(diagData.get(i).calibration_data.fy)).append("|")
            .append(Boolean.toString(diagData.get(i).calibration_data.fz)).append("|")
            .append(Boolean.toString(diagData.get(i).calibration_data.frx)).append("|")
            .append(Boolean.toString(diagData.get(i).calibration_data.fry)).append("|")
            .append(Boolean.toString(diagData.get(i).calibration_data.frz)).append("|")

            .append(Boolean.toString(diagData.get(i).cartesian_info.x)).append("|")
            .append(Boolean.toString(diagData.get(i).cartesian_info.y)).append("|")
            .append(Boolean.toString(diagData.get(i).cartesian_info.z)).append("|")
            .append(Boolean.toString(diagData.get(i).cartesian_info.rx)).append("|")
            .append(Boolean.toString(diagData.get(i).cartesian_info.ry)).append("|")
            .append(Boolean.toString(diagData.get(i).cartesian_info.rz)).append("|")
            .append(Boolean.toString(diagData.get(i).cartesian_info.tcpOffsetX)).append("|")
            .append(Boolean.toString(diagData.get(i).cartesian_info.tcpOffsetY)).append("|")
            .append(Boolean.toString(diagData.get(i).cartesian_info.tcpOffsetZ)).append("|")
            .append(Boolean.toString(diagData.get(i).cartesian_info.tcpOffsetRx)).append("|")
            .append(Boolean.toString(diagData.get(i).cartesian_info.tcpOffsetRy)).append("|")
            .append(Boolean.toString(diagData.get(i).cartesian_info.tcpOffsetRz)).append("|")

            .append(Boolean.toString(diagData.get(i).force_mode_data.fx)).append("|")
            .append(Boolean.toString(diagData.get(i).force_mode_data.fy)).append("|")
            .append(Boolean.toString(diagData.get(i).force_mode_data.fz)).append("|")
            .append(Boolean.toString(diagData.get(i).force_mode_data.frx)).append("|")
            .append(Boolean.toString(diagData.get(i).force_mode_data.fry)).append("|")
            .append(Boolean.toString(diagData.get(i).force_mode_data.frz)).append("|")

            .append(Boolean.toString(diagData.get(i).joints_data.getAllBaseParamsVal())).append("|")
            .append(Boolean.toString(diagData.get(i).joints_data.getAllShoulderParamsVal())).append("|")
            .append(Boolean.toString(diagData.get(i).joints_data.getAllElbowParamsVal())).append("|")
            .append(Boolean.toString(diagData.get(i).joints_data.getAllWrist1ParamsVal())).append("|")
            .append(Boolean.toString(diagData.get(i).joints_data.getAllWrist2ParamsVal())).append("|")
            .append(Boolean.toString(diagData.get(i).joints_data.getAllWrist3ParamsVal())).append("|")

            .append(Boolean.toString(diagData.get(i).masterboard_data.packageLen)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.packageType)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.digitalInputBits)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.digitalOutputBits)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.analogInputRange0)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.analogInputRange1)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.analogInput0)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.analogInput1)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.analogOutputDomain0)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.analogOutputDomain1)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.analogOutput0)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.analogOutput1)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.masterboardTemperature)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.robotVoltage48V)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.robotCurrent)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.masterIoCurrent)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.safetyMode)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.inReducedMode)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.euromap67Installed)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.euromapInputBits)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.euromapOutputBits)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.euromapVoltage)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.euromapCurrent)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.dummy)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.operationalModeSelectorInput)).append("|")
            .append(Boolean.toString(diagData.get(i).masterboard_data.threePositionEnablingDeviceInput)).append("|")

            .append(Boolean.toString(diagData.get(i).robot_mode_data.packageLen)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.packageType)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.timestamp)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.isRealRobotConnected)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.isRealRobotEnabled)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.isRobotPowerOn)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.isEmergencyStopped)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.isProtectiveStopped)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.isProgramRunning)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.isProgramPaused)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.robotMode)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.controlMode)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.targetSpeedFraction)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.speedScaling)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.targetSpeedFractionLimit)).append("|")
            .append(Boolean.toString(diagData.get(i).robot_mode_data.reserved)).append("|")

            .append(Boolean.toString(diagData.get(i).singularity_info.singularitySeverity)).append("|")
            .append(Boolean.toString(diagData.get(i).singularity_info.singularityType)).append("|")

            .append(Boolean.toString(diagData.get(i).tool_communication_info.toolCommIsEnabled)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_communication_info.baudRate)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_communication_info.parity)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_communication_info.stopBits)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_communication_info.rxIdleChars)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_communication_info.txIdleChars)).append("|")

            .append(Boolean.toString(diagData.get(i).tool_data.analogInputRange0)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_data.analogInputRange1)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_data.analogInput0)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_data.analogInput1)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_data.toolVoltage48V)).append("|") // mozna 12V? nevim. jsou to vsak stejne data ven z templatu.. zkus je parsovat jako 48
            .append(Boolean.toString(diagData.get(i).tool_data.toolOutputVoltage)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_data.toolCurrent)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_data.toolTemperature)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_data.toolMode)).append("|")

            .append(Boolean.toString(diagData.get(i).tool_mode_info.outputMode)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_mode_info.digOutModeOutput0)).append("|")
            .append(Boolean.toString(diagData.get(i).tool_mode_info.digOutModeOutput1)).append("|")

            .append(Boolean.toString(diagData.get(i).version_message.timestamp)).append("|")
            .append(Boolean.toString(diagData.get(i).version_message.source)).append("|")
            .append(Boolean.toString(diagData.get(i).version_message.robotMessageType)).append("|")
            .append(Boolean.toString(diagData.get(i).version_message.projectNameSize)).append("|")
            .append(Boolean.toString(diagData.get(i).version_message.projectName)).append("|")
            .append(Boolean.toString(diagData.get(i).version_message.majorVersion)).append("|")
            .append(Boolean.toString(diagData.get(i).version_message.minorVersion)).append("|")
            .append(Boolean.toString(diagData.get(i).version_message.bugfixVersion)).append("|")
            .append(Boolean.toString(diagData.get(i).version_message.buildNumber)).append("|")
            .append(Boolean.toString(diagData.get(i).version_message.buildDate)).append("|")
            .append(Boolean.toString(diagData.get(i).force_mode_data.robotDexterity)).append("|")
            .toString();
        }
        // Replaces the stored diagnostic records as a whole.
        installationModel.set(DIAG_DATA_KEY, diagStrings);
    }

    /**
     * Builds a new list on each call. A missing key gives an empty list. If any record is too
     * short or has an unparsable QoS or period, the exception from deserializeDiagnosticData
     * escapes and no list is returned.
     */
    public static ArrayList<DiagnosticDataVO> getDiagnosticData() {
        ArrayList<DiagnosticDataVO> diagData = new ArrayList<DiagnosticDataVO>();
        if (installationModel == null) {
            return diagData;
        }
        String[] diagStrings = installationModel.get(DIAG_DATA_KEY, new String[]{});
        for (int i = 0; i < diagStrings.length; i++) {
            diagData.add(deserializeDiagnosticData(diagStrings[i]));
        }
        return diagData;
    }

    /**
     * Returns true for "true" in any case or for "1". Null, "", "0", "false" and any other text
     * give false. The writer in this class always produces "true" or "false", so "1" only matters
     * for records that were not written by it.
     */
    private static boolean parseBoolean(String value) {
        if (value != null && (value.equalsIgnoreCase("true") || value.equals("1"))) return true;
        return false;
    }

    /**
     * currentIndex walks the split pieces, and each field read advances it by exactly one. The
     * read order must therefore match saveDiagnosticData line for line, because an extra or
     * missing read shifts every later flag. A record that runs out of pieces before robotDexterity
     * throws ArrayIndexOutOfBoundsException. The limit of -1 on the split keeps empty pieces, such
     * as an empty topicPrefix, in place.
     */
    public static DiagnosticDataVO deserializeDiagnosticData(String diagString) {
        String s[] = diagString.split("\\|", -1);
        DiagnosticDataVO t = new DiagnosticDataVO();
        int currentIndex = 0;
        t.pub_config.brokerName = s[currentIndex++];
        t.pub_config.topicPrefix = s[currentIndex++];
        // An unknown QoS name throws IllegalArgumentException here, and the load of every
        // diagnostic record fails with it.
        t.pub_config.qos = QoSEnum.valueOf(s[currentIndex++]);
        t.pub_config.retain = parseBoolean(s[currentIndex++]);

        // hack to be compatible with the older versions: due to newly added asJson option,
        // at this index should be period
        try {
            // Current layout: index 4 holds "true" or "false", parseDouble throws, and the catch
            // reads asJson from index 4 and the period from index 5, leaving currentIndex at 6.
            // Layout without asJson: index 4 holds a number such as "1.0", which becomes the
            // period, and currentIndex moves to 5. In that case asJson keeps the value
            // DiagnosticDataVO gives it, and every later field sits one index lower.
            t.pub_config.publishPeriodSeconds = Double.parseDouble(s[currentIndex]);
            currentIndex++;
        } catch (NumberFormatException e) {
            // If the piece after asJson is not numeric either, the NumberFormatException from
            // Double.valueOf is not caught and leaves this method.
            t.pub_config.asJson = parseBoolean(s[currentIndex++]);
            t.pub_config.publishPeriodSeconds = Double.valueOf(s[currentIndex++]);
        }

        // From here on, currentIndex starts at 5 or 6 depending on the branch taken above, and the
        // remaining reads are the same for both layouts.
        t.additional_info.tpButtonState = parseBoolean(s[currentIndex++]);
        t.additional_info.freedriveButtonPressed = parseBoolean(s[currentIndex++]);
        t.additional_info.freedriveButtonEnabled = parseBoolean(s[currentIndex++]);
        t.additional_info.reserved = parseBoolean(s[currentIndex++]);
        t.additional_info.ioEnabledFreedriver = parseBoolean(s[currentIndex++]);

        t.calibration_data.fx = parseBoolean(s[currentIndex++]);
        t.calibration_data.fy = parseBoolean(s[currentIndex++]);
        t.calibration_data.fz = parseBoolean(s[currentIndex++]);
        t.calibration_data.frx = parseBoolean(s[currentIndex++]);
        t.calibration_data.fry = parseBoolean(s[currentIndex++]);
        t.calibration_data.frz = parseBoolean(s[currentIndex++]);

        t.cartesian_info.x = parseBoolean(s[currentIndex++]);
        t.cartesian_info.y = parseBoolean(s[currentIndex++]);
        t.cartesian_info.z = parseBoolean(s[currentIndex++]);
        t.cartesian_info.rx = parseBoolean(s[currentIndex++]);
        t.cartesian_info.ry = parseBoolean(s[currentIndex++]);
        t.cartesian_info.rz = parseBoolean(s[currentIndex++]);
        t.cartesian_info.tcpOffsetX = parseBoolean(s[currentIndex++]);
        t.cartesian_info.tcpOffsetY = parseBoolean(s[currentIndex++]);
        t.cartesian_info.tcpOffsetZ = parseBoolean(s[currentIndex++]);
        t.cartesian_info.tcpOffsetRx = parseBoolean(s[currentIndex++]);
        t.cartesian_info.tcpOffsetRy = parseBoolean(s[currentIndex++]);
        t.cartesian_info.tcpOffsetRz = parseBoolean(s[currentIndex++]);

        t.force_mode_data.fx = parseBoolean(s[currentIndex++]);
        t.force_mode_data.fy = parseBoolean(s[currentIndex++]);
        t.force_mode_data.fz = parseBoolean(s[currentIndex++]);
        t.force_mode_data.frx = parseBoolean(s[currentIndex++]);
        t.force_mode_data.fry = parseBoolean(s[currentIndex++]);
        t.force_mode_data.frz = parseBoolean(s[currentIndex++]);

        // Each joint's single stored flag is handed to its setter, mirroring the
        // getAll...ParamsVal values written by saveDiagnosticData.
        t.joints_data.setBaseVal(parseBoolean(s[currentIndex++]));
        t.joints_data.setShoulderVal(parseBoolean(s[currentIndex++]));
        t.joints_data.setElbowVal(parseBoolean(s[currentIndex++]));
        t.joints_data.setWrist1Val(parseBoolean(s[currentIndex++]));
        t.joints_data.setWrist2Val(parseBoolean(s[currentIndex++]));
        t.joints_data.setWrist3Val(parseBoolean(s[currentIndex++]));

        t.masterboard_data.packageLen = parseBoolean(s[currentIndex++]);
        t.masterboard_data.packageType = parseBoolean(s[currentIndex++]);
        t.masterboard_data.digitalInputBits = parseBoolean(s[currentIndex++]);
        t.masterboard_data.digitalOutputBits = parseBoolean(s[currentIndex++]);
        t.masterboard_data.analogInputRange0 = parseBoolean(s[currentIndex++]);
        t.masterboard_data.analogInputRange1 = parseBoolean(s[currentIndex++]);
        t.masterboard_data.analogInput0 = parseBoolean(s[currentIndex++]);
        t.masterboard_data.analogInput1 = parseBoolean(s[currentIndex++]);
        t.masterboard_data.analogOutputDomain0 = parseBoolean(s[currentIndex++]);
        t.masterboard_data.analogOutputDomain1 = parseBoolean(s[currentIndex++]);
        t.masterboard_data.analogOutput0 = parseBoolean(s[currentIndex++]);
        t.masterboard_data.analogOutput1 = parseBoolean(s[currentIndex++]);
        t.masterboard_data.masterboardTemperature = parseBoolean(s[currentIndex++]);
        t.masterboard_data.robotVoltage48V = parseBoolean(s[currentIndex++]);
        t.masterboard_data.robotCurrent = parseBoolean(s[currentIndex++]);
        t.masterboard_data.masterIoCurrent = parseBoolean(s[currentIndex++]);
        t.masterboard_data.safetyMode = parseBoolean(s[currentIndex++]);
        t.masterboard_data.inReducedMode = parseBoolean(s[currentIndex++]);
        t.masterboard_data.euromap67Installed = parseBoolean(s[currentIndex++]);
        t.masterboard_data.euromapInputBits = parseBoolean(s[currentIndex++]);
        t.masterboard_data.euromapOutputBits = parseBoolean(s[currentIndex++]);
        t.masterboard_data.euromapVoltage = parseBoolean(s[currentIndex++]);
        t.masterboard_data.euromapCurrent = parseBoolean(s[currentIndex++]);
        t.masterboard_data.dummy = parseBoolean(s[currentIndex++]);
        t.masterboard_data.operationalModeSelectorInput = parseBoolean(s[currentIndex++]);
        t.masterboard_data.threePositionEnablingDeviceInput = parseBoolean(s[currentIndex++]);

        t.robot_mode_data.packageLen = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.packageType = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.timestamp = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.isRealRobotConnected = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.isRealRobotEnabled = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.isRobotPowerOn = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.isEmergencyStopped = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.isProtectiveStopped = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.isProgramRunning = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.isProgramPaused = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.robotMode = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.controlMode = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.targetSpeedFraction = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.speedScaling = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.targetSpeedFractionLimit = parseBoolean(s[currentIndex++]);
        t.robot_mode_data.reserved = parseBoolean(s[currentIndex++]);

        t.singularity_info.singularitySeverity = parseBoolean(s[currentIndex++]);
        t.singularity_info.singularityType = parseBoolean(s[currentIndex++]);


        t.tool_communication_info.toolCommIsEnabled = parseBoolean(s[currentIndex++]);
        t.tool_communication_info.baudRate = parseBoolean(s[currentIndex++]);
        t.tool_communication_info.parity = parseBoolean(s[currentIndex++]);
        t.tool_communication_info.stopBits = parseBoolean(s[currentIndex++]);
        t.tool_communication_info.rxIdleChars = parseBoolean(s[currentIndex++]);
        t.tool_communication_info.txIdleChars = parseBoolean(s[currentIndex++]);

        t.tool_data.analogInputRange0 = parseBoolean(s[currentIndex++]);
        t.tool_data.analogInputRange1 = parseBoolean(s[currentIndex++]);
        t.tool_data.analogInput0 = parseBoolean(s[currentIndex++]);
        t.tool_data.analogInput1 = parseBoolean(s[currentIndex++]);
        t.tool_data.toolVoltage48V = parseBoolean(s[currentIndex++]); // mozna 12V? nevim. jsou to vsak stejne data ven z templatu.. zkus je parsovat jako 48
        t.tool_data.toolOutputVoltage = parseBoolean(s[currentIndex++]);
        t.tool_data.toolCurrent = parseBoolean(s[currentIndex++]);
        t.tool_data.toolTemperature = parseBoolean(s[currentIndex++]);
        t.tool_data.toolMode = parseBoolean(s[currentIndex++]);

        t.tool_mode_info.outputMode = parseBoolean(s[currentIndex++]);
        t.tool_mode_info.digOutModeOutput0 = parseBoolean(s[currentIndex++]);
        t.tool_mode_info.digOutModeOutput1 = parseBoolean(s[currentIndex++]);

        // These ten version-message flags are the last fields every record must have. Only
        // robotDexterity, after them, is optional.
        t.version_message.timestamp = parseBoolean(s[currentIndex++]);
        t.version_message.source = parseBoolean(s[currentIndex++]);
        t.version_message.robotMessageType = parseBoolean(s[currentIndex++]);
        t.version_message.projectNameSize = parseBoolean(s[currentIndex++]);
        t.version_message.projectName = parseBoolean(s[currentIndex++]);
        t.version_message.majorVersion = parseBoolean(s[currentIndex++]);
        t.version_message.minorVersion = parseBoolean(s[currentIndex++]);
        t.version_message.bugfixVersion = parseBoolean(s[currentIndex++]);
        t.version_message.buildNumber = parseBoolean(s[currentIndex++]);
        t.version_message.buildDate = parseBoolean(s[currentIndex++]);
        // robotDexterity was added last; a record saved without it ends here and leaves it false.
        if (currentIndex < s.length) t.force_mode_data.robotDexterity = parseBoolean(s[currentIndex++]);

        return t;
    }

    /**
     * A missing key reads as STANDARD, and so does a missing model. Any stored text other than
     * exactly STANDARD's name, including an unrecognized value, reads back as DEBUG.
     */
    public static LogLevelEnum getLogLevel() {
        if (installationModel == null) return LogLevelEnum.STANDARD;
        String res = installationModel.get(LOG_LEVEL_KEY, LogLevelEnum.STANDARD.name());
        if (res.equals(LogLevelEnum.STANDARD.name())) return LogLevelEnum.STANDARD;
        else return LogLevelEnum.DEBUG;
    }

    /**
     * Stores the enum name, which getLogLevel compares against STANDARD's name. A null value
     * throws NullPointerException at name(), and the call is ignored when no model is set.
     */
    public static void setLogLevel(LogLevelEnum value) {
        if (installationModel == null) return;
        installationModel.set(LOG_LEVEL_KEY, value.name());
    }

    /**
     * Returns false when no model is set or the flag has never been stored.
     */
    public static boolean getParseDebug() {
        if (installationModel == null) return false;
        return installationModel.get(PARSE_DEBUG_KEY, false);
    }

    /**
     * Stores the flag under its own key. The value is dropped silently when no model is set.
     */
    public static void setParseDebug(boolean value) {
        if (installationModel == null) return;
        installationModel.set(PARSE_DEBUG_KEY, value);
    }
}
