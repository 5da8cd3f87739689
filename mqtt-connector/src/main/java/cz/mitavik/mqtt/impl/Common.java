package cz.mitavik.mqtt.impl;

import java.sql.Timestamp;
import java.util.Date;

public class Common {

    public static final String MODULE_NAME = "MqttConnector";
    public static final int    DAEMON_PORT = 9134;
    public static final String DAEMON_HOST = "127.0.0.1";

    // Xmlrpc variable is used to connect to service 
    public static final String XMLRPC_VARIABLE = "mqtt_daemon";

    // Company directory where to store files
    public static final String WORKING_DIR = "/var/";
    /**
     * The extra slashes are harmless because File collapses repeated separators. WORKING_DIR plus
     * COMPANY_DIR gives /var/4Each.
     */
    public static final String COMPANY_DIR = "/4Each/";
    public static final String PROJECT_DIR = "/mqtt-connector/";
    public static final String CRT_DIR = "/tls/";
    public static final String LOG_DIR = "/log/";

    // Script debug flags
    public static final boolean SCRIPT_DEBUG = false;
    public static final boolean SHOW_SCRIPT_GLOB_VARIABLE = false;

    // Robot serial number this URCap is licensed to; "#" means not yet designated
    public static String URCAP_DESIGNATED_SERIAL = "##############";

    // Broker filter entry meaning every broker; replaced by the localized text
    public static String ALL_BROKERS = "ALL BROKERS";

    // Broker used by the script functions when no broker is given; the UI forbids it for brokers
    public static final String DEFAULT_BROKER_NAME = "default";
    public static final String DEFAULT_USERNAME = "";
    public static final String DEFAULT_PASSWORD = "";

    // Daemon replies
    public static final String MQTT_AUTH_SUCCESS = "AUTH_OK";
    public static final String MQTT_INITIALIZE_FAILED = "NG-CODE-100 MQTT initialize failed";
    public static final String MQTT_SET_LAST_WILL_FAILED = "NG-CODE-101 MQTT set last will failed";

    // Script thread variable name
    public static final String THREAD_SCRIPT_VARIABLE = "mqttThrd";

    // UR program run period in seconds
    public static final double UR_PROGRAM_RUN_PERIOD_SEC = 0.1;

    /**
     * PrintError - Print error message to console output used for debugging 
     * purposes while a plugin is running
     * @param msg   the message to print
     */
    public static void PrintError(String msg) {
        Date date = new Date();
        // Timestamp prints local time as yyyy-mm-dd hh:mm:ss.f. Errors go to stderr and info
        // messages to stdout.
        System.err.println(new Timestamp(date.getTime()) + " " + MODULE_NAME + ": " + msg);
    }

    /**
     * PrintInfo - Print info message to console output used for debugging 
     * purposes while a plugin is running
     * @param msg   the message to print
     */
    public static void PrintInfo(String msg) {
        Date date = new Date();
        System.out.println(new Timestamp(date.getTime()) + " " + MODULE_NAME + ": " + msg);
    }

    /**
     * PrintDebug - Print debug message to console output used for debugging 
     * purposes while a plugin is running
     * @param msg   the message to print
     */
    public static void PrintDebug(String msg) {
        PrintInfo("DEBUG: " + msg);
    }
}
