/*
 * Backs the installation screen of an MQTT connector: it holds the broker, tag and diagnostic
 * lists loaded through DataModelHelper, mirrors them into a local daemon over XML-RPC, and writes
 * the URScript helper functions that robot programs call. Data moves from the data model into the
 * in-memory lists, from button handlers back into the model through the save helpers, and from the
 * lists into the daemon through xmlrpc calls that mostly end with saveConfigAsync. A thread
 * started in the constructor brings the daemon up and syncs it. openView reloads everything and
 * starts a 500 ms timer that refreshes broker status and subscribed tag values until closeView
 * cancels it. Broker names tie tags and diagnostics to their broker, so renames and removals
 * cascade through all three lists.
 */
package cz.mitavik.mqtt.impl.installationNode;

import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.function.FunctionException;
import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

import cz.mitavik.mqtt.i18n.LanguagePack;
import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.MqttConnectorDaemonService;
import cz.mitavik.mqtt.impl.XmlRpcDaemonInterface;
import cz.mitavik.mqtt.impl.helpers.DataModelHelper;
import cz.mitavik.mqtt.impl.vo.BrokerComparableVO;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.DiagnosticDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;
import cz.mitavik.mqtt.impl.vo.enums.LogLevelEnum;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * MQTT Connector InstallationNodeContribution<br>
 * <p>
 * Keeps the brokers, tags and diagnostic data of the installation, keeps them
 * in sync with the daemon over XML-RPC and generates the URScript functions.<br>
 */
public class MqttConnectorInstallationNodeContribution implements InstallationNodeContribution {
	
	private static final String DAEMON_RUN_MODE_ACTIVE_KEY = "DAEMON_RUN_MODE_ACTIVE";
	
	private final InstallationAPIProvider apiProvider;
	/**
	 * Static so that getLanguagePack can serve other classes; each construction replaces it with a
	 * pack built for the current system localization.
	 */
	private static LanguagePack languagePack;
	private final MqttConnectorInstallationNodeView view;
	private final KeyboardInputFactory keyboardFactory;
	private final MqttConnectorDaemonService daemonService;
	
	//RPC DaemonInterface
	private boolean daemonRun = false;
	/**
	 * Startup and InitializeDaemon both set this from validateLicenseKey, and daemonRun from the
	 * alive check. Together they decide whether the daemon is authorized and synced, and openView
	 * passes both to the view to shape the GUI.
	 */
	private boolean validLicense = false;
	private XmlRpcDaemonInterface xmlrpc;
	
	/**
	 * Working copies of the model lists. Each reload from DataModelHelper replaces them wholesale,
	 * so a reference obtained from a getter can stop matching the field after Startup,
	 * InitializeDaemon or syncModelBrokersWithDaemon runs.
	 */
	private ArrayList<BrokerDataVO> appBrokers;
	private ArrayList<TagDataVO> appTags;
	private ArrayList<DiagnosticDataVO> diagnosticData;
	/**
	 * Lists of the files in the tls folder, rebuilt from disk by updateCertFiles and
	 * updateKeyCsrFiles.
	 */
	private ArrayList<File> appCertFiles;
	private ArrayList<File> appKeyCsrFiles;
	private DataModel model;
	
	/**
	 * Data model key for whether the daemon should run; isDaemonEnabled reads it with a default of
	 * true, so an installation that never set it starts the daemon.
	 */
	private static final String DAEMON_ENABLED_KEY = "daemonEnabled";
	
	/**
	 * A new Timer is made in every openView and cancelled in closeView; it is created as a daemon
	 * timer, so its thread does not keep the JVM alive.
	 */
	private Timer uiTimer;
	
	/**
	 * While set, the timer's queued task skips updateUI. closeView sets it, and the start-up
	 * thread holds it during the daemon wait, so the UI does not poll a daemon that is still
	 * starting.
	 */
	private boolean pauseTimer = false;
	private Timer initTimer;
	
	/**
	 * Order matters here: DataModelHelper must know the model and this contribution before Startup
	 * reads brokers, tags and diagnostics through it. applyDesiredDaemonStatus returns as soon as
	 * its thread starts, so that thread's InitializeDaemon and the Startup call at the end can run
	 * at the same time, and both reassign the shared lists.
	 */
	public MqttConnectorInstallationNodeContribution(MqttConnectorDaemonService daemonService, InstallationAPIProvider apiProvider, DataModel model, MqttConnectorInstallationNodeView view) {
		this.daemonService = daemonService;
		this.apiProvider = apiProvider;
		this.keyboardFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
		this.model = model;
		this.view = view;
		languagePack = new LanguagePack(apiProvider.getSystemAPI().getSystemSettings().getLocalization());

		DataModelHelper.setInstallationModel(model);
		DataModelHelper.setInstallationContribution(this);
		
		// A designated serial that contains "#" is rewritten to the "URSim" marker;
		// validateLicenseKey and importFileToTlsFolder then treat the installation as the
		// simulator case.
		if (Common.URCAP_DESIGNATED_SERIAL.contains("#")) {
			Common.URCAP_DESIGNATED_SERIAL = "URSim";
		}

		// appKeyCsrFiles and diagnosticData are not created here; Startup fills both before the
		// constructor returns.
		appBrokers = new ArrayList<BrokerDataVO>();
		appTags = new ArrayList<TagDataVO>();
		appCertFiles = new ArrayList<File>();
		
		xmlrpc = new XmlRpcDaemonInterface(Common.DAEMON_HOST, 9150);
		
		applyDesiredDaemonStatus();
		
		// Registers the function names and argument lists offered to program nodes; the bodies
		// come from writeFunctions at script generation. The generated defs also accept an
		// optional trailing broker argument that is not part of these registrations.
		addFunction("mqtt_initialize_anonymous","hostname","port");
		addFunction("mqtt_initialize","hostname","port","user","password");
		addFunction("mqtt_set_max_queue","length");
		addFunction("mqtt_set_last_will","topic","message","qos","retained");
		addFunction("mqtt_set_publish_on_stop","topic","message","qos","retained");
		addFunction("mqtt_connect");
		addFunction("mqtt_connect_timeout","timeout");
		addFunction("mqtt_connect_tls","crtfile");
		addFunction("mqtt_disconnect");
		addFunction("mqtt_publish","topic","message","qos","retained");
		addFunction("mqtt_publish_timeout","topic","message","qos","retained","timeout");
		addFunction("mqtt_publish_json","topic","qos","retained");
		addFunction("mqtt_publish_json_timeout","topic","qos","retained","timeout");
		addFunction("mqtt_json_message_clear");
		addFunction("mqtt_json_message_add","name","value");
		addFunction("mqtt_subscribe","topic");
		addFunction("mqtt_unsubscribe","topic");
		addFunction("mqtt_unsubscribe_all");
		addFunction("mqtt_get_message","topic");
		addFunction("mqtt_get_parsed_message","topic","default_value");
		addFunction("mqtt_get_json_message","topic","jpath","default_value");


		Common.PrintInfo("InstallationNode/MqttConnectorInstallationNodeContribution constructor called.");
		Startup();
	}
	
	/**
	 * Registration is skipped when the installation's function model already has a function of
	 * that name, so building the contribution again does not register duplicates. A
	 * FunctionException is logged and the remaining functions are still registered.
	 */
	private void addFunction(String name, String... argumentNames) {
		FunctionModel functionModel = apiProvider.getInstallationAPI().getFunctionModel();
		if(functionModel.getFunction(name) == null) {
			try {
				functionModel.addFunction(name, argumentNames);
			} catch (FunctionException e) {
				Common.PrintError("InstallationNode/addFunction API registration error!");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reloads state in a fixed order: TLS file lists from disk, then the three model lists, then
	 * daemon liveness and the license. Only when the daemon answers and the license matches does
	 * it authorize the daemon and reconcile brokers; the config save request is sent in either
	 * case, and its task id is only logged.
	 */
	public void Startup() {
		Common.PrintInfo("InstallationNode/Startup called.");
		long start = System.currentTimeMillis();
		updateCertFiles();
		updateKeyCsrFiles();
			
		appBrokers = DataModelHelper.getBrokersData();
		appTags = DataModelHelper.getTagsData();
		diagnosticData = DataModelHelper.getDiagnosticData();
		
		
		// isDaemonAlive is checked before the license; both results stay in fields that openView
		// later hands to the view.
		daemonRun = xmlrpc.isDaemonAlive();
		validLicense = validateLicenseKey();
		if (daemonRun && validLicense) {
			xmlrpc.daemoAuthorize(validLicense);
			syncModelBrokersWithDaemon();
		}
		
		String saveTaskId = xmlrpc.saveConfigAsync();
		Common.PrintInfo("save config gets this TaskID: " + saveTaskId);
		
		Common.PrintInfo("InstallationNode/Startup took: " + (System.currentTimeMillis() - start));
	}
	
	/**
	 * Called when the screen opens. Startup runs first, so the view is filled from freshly
	 * reloaded lists and the current daemon and license state; the log level stored in the model
	 * is pushed to the daemon before the panels are drawn.
	 */
	public void openView() {
		long start = System.currentTimeMillis();
		Startup();
		setLogLevel(DataModelHelper.getLogLevel());
		view.updateGuiStructure(validLicense, daemonRun);
		view.updateCertFiles(appCertFiles);
		view.updateKeyCsrFiles(appKeyCsrFiles);
		view.updateBrokerListPanel(appBrokers);
		view.updateDiagnosticTagsListPanel(diagnosticData);
		view.updateTagListPanel(appTags);
		Common.PrintInfo("OpenView took: " + (System.currentTimeMillis() - start));
		
	    pauseTimer = false;
		// The timer thread never touches Swing itself: every 500 ms, starting at once, it queues a
		// task on the event dispatch thread. That task reads pauseTimer when it runs, so a pause
		// set after queuing still suppresses the refresh.
		uiTimer = new Timer(true);
        uiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            	EventQueue.invokeLater(new Runnable() {
        			@Override
        			public void run() {
        				if(!pauseTimer) {
        					updateUI();
        				}
        			}
        		});
            }
        }, 0, 500);
	}
	
	/**
	 * Runs on the start-up thread after awaitDaemonRunning. Unlike Startup it does not reload TLS
	 * files or request a config save of its own; when the daemon answers it reconciles brokers and
	 * then reads broker status and subscribed tag values once, otherwise it only logs an error.
	 */
	private void InitializeDaemon() {
		
		Common.PrintInfo("MqttConnectorInstallationNodeContribution/InitializeDaemon called");
		appBrokers = DataModelHelper.getBrokersData();
		appTags = DataModelHelper.getTagsData();
		diagnosticData = DataModelHelper.getDiagnosticData();
		
		daemonRun = xmlrpc.isDaemonAlive();
		validLicense = validateLicenseKey();
		if (daemonRun && validLicense) {
			xmlrpc.daemoAuthorize(validLicense);
		}
		
		boolean[] isInitialized = new boolean[1];
		Common.PrintInfo("InitializeDaemon/isInitialized: " + isInitialized[0]);
		if(daemonRun) {
			if(!isInitialized[0]) {
				syncModelBrokersWithDaemon();
				isInitialized[0] =  true;
				Common.PrintInfo("InitializeDaemon/if(daemonRun)/isInitialized: " + isInitialized[0]);
			}
			updateBrokersState();
		} 
		else {
	        Common.PrintError("Daemon is not running.");
		}
	}
	
	/**
	 * Cancels the refresh timer and resets the view to its first tab and list panels, so the next
	 * openView starts from a known layout. pauseTimer is set before cancel because a refresh may
	 * already be queued on the event thread.
	 */
	public void closeView() {
		if (this.uiTimer != null) {
			pauseTimer = true;
			this.uiTimer.cancel();
		}
		view.setSelectedTab(0);
		view.showBrokersPanel();
		view.showTagsPanel();
		view.showDiagnosticPanel();
	}
	
	/**
	 * Reconciles the daemon with the model by content hash. Each broker is hashed by
	 * BrokerComparableVO together with the tag and diagnostic lists, so changing a broker's
	 * settings or related entries gives a new hash. The daemon entry with the old hash is then
	 * deleted and the broker initialized again under the new one. Brokers whose hash the daemon
	 * already lists are left untouched.
	 */
	private void syncModelBrokersWithDaemon() {
		appBrokers = DataModelHelper.getBrokersData();
		appTags = DataModelHelper.getTagsData();
		diagnosticData = DataModelHelper.getDiagnosticData();
		Common.PrintInfo("InstallationContribution/syncModelBrokersWithDaemon called");
		Common.PrintInfo("DEBUG: Loaded " + appTags.size() + " tags from model");
		for (TagDataVO tag : appTags) {
			Common.PrintInfo("  Tag: name=" + tag.name + ", broker=" + tag.broker + ", topic=" + tag.topic + ", publish=" + tag.publish);
		}
		Common.PrintInfo("DEBUG: Loaded " + diagnosticData.size() + " diagnostics from model");
		for (DiagnosticDataVO diag : diagnosticData) {
			Common.PrintInfo("  Diagnostic: broker=" + diag.pub_config.brokerName + ", topicPrefix=" + diag.pub_config.topicPrefix);
		}
		// The daemon reports its brokers only as hashes, so the reconciliation below never
		// compares broker fields directly.
		ArrayList<String> daemonBrokerHashes = xmlrpc.getBrokersMd5List();
		
		for (String daemonBrokerHash : daemonBrokerHashes) {
			Common.PrintInfo("daemonBrokerHashes: " + daemonBrokerHash);
		}
		// Keyed by hash; two brokers that produce the same hash leave only the later one in the
		// map.
		HashMap<String, BrokerDataVO> installationBrokerHashes = new HashMap<String, BrokerDataVO>();		
		for (BrokerDataVO b : appBrokers) {
			BrokerComparableVO comp = new BrokerComparableVO(b, appTags, diagnosticData);
			String hash = comp.calculateMD5();
			installationBrokerHashes.put(hash, b);
			Common.PrintInfo("installationBrokerHashes for broker: " + b.brokerName + ", hash: " + hash);
		}
		
		//loop over daemonBrokerHashes. if it's non existent to installationBrokers, then delete it
		for (String hash : daemonBrokerHashes) {
			// Deletion runs before initialization, so a changed broker's old daemon entry is gone
			// before the same broker is registered again under its new hash.
			if (!installationBrokerHashes.containsKey(hash)) {
				Common.PrintInfo("Deleting broker from daemon: " + hash);
				xmlrpc.mqttDeleteBroker(hash, true);
			}
			
		}
		
		//loop over installationBrokers. if it's non existent to daemonBrokerHashes, then initialize, otherwise do nothing
		for (Map.Entry<String, BrokerDataVO> entry : installationBrokerHashes.entrySet()) {
			if (!daemonBrokerHashes.contains(entry.getKey())) {
				Common.PrintInfo("init uninitilazed brokers: " + entry.getValue().brokerName + " hash: " + entry.getKey());
				// Initialization is asynchronous; the subscribe and registration calls below are
				// sent right after the request without waiting for the task to finish.
				String initTaskId = xmlrpc.mqttInitializeAsync(entry.getValue());
				Common.PrintInfo("init gets this TaskID: " + initTaskId);
				
				// Every tag with publish off is subscribed here, whatever broker it names, not
				// only the tags of the broker being initialized.
				for (TagDataVO t: appTags) {
					if (!t.publish) {
						xmlrpc.mqttSubscribe(t);
						Common.PrintInfo("init uninitilazed brokers - subscribing tag: " + t.topic);
					}
				}
				
				for (DiagnosticDataVO d : diagnosticData) {
					Common.PrintInfo("Diagnosis: IS " + d.pub_config.brokerName + " == " + entry.getValue().brokerName + " ?");
					// Diagnostics are matched to a broker by name; with no match none of the
					// registration calls run and no config save is requested for this broker.
					if (d.pub_config.brokerName.equals(entry.getValue().brokerName)) {
						Common.PrintInfo("Registering diagnostics for: " + d.pub_config.brokerName);
						// One pub config call, then one call per diagnostic section, each scoped
						// by broker name; removeDiagnosticData and saveDiagnosticBtnClicked send
						// the same sequence.
						xmlrpc.register_ur_client_PubConfig(d.pub_config);
						xmlrpc.register_ur_client_AdditionalInfoPublish(d.additional_info, d.pub_config.brokerName);
						xmlrpc.register_ur_client_CalibrationDataPublish(d.calibration_data, d.pub_config.brokerName);
						xmlrpc.register_ur_client_CartesianInfoPublish(d.cartesian_info, d.pub_config.brokerName);
						xmlrpc.register_ur_client_ForceModeDataPublish(d.force_mode_data, d.pub_config.brokerName);
						xmlrpc.register_ur_client_JointsDataPublish(d.joints_data, d.pub_config.brokerName);
						xmlrpc.register_ur_client_MasterboardDataPublish(d.masterboard_data, d.pub_config.brokerName);
						xmlrpc.register_ur_client_RobotModeDataPublish(d.robot_mode_data, d.pub_config.brokerName);
						xmlrpc.register_ur_client_SingularityInfoPublish(d.singularity_info, d.pub_config.brokerName);
						xmlrpc.register_ur_client_ToolCommunicationInfoPublish(d.tool_communication_info, d.pub_config.brokerName);
						xmlrpc.register_ur_client_ToolDataPublish(d.tool_data, d.pub_config.brokerName);
						xmlrpc.register_ur_client_ToolModeInfoPublish(d.tool_mode_info, d.pub_config.brokerName);
						xmlrpc.register_ur_client_VersionMessageStruct(d.version_message, d.pub_config.brokerName);
						
						String saveTaskId = xmlrpc.saveConfigAsync();
						Common.PrintInfo("save config gets this TaskID: " + saveTaskId);
					}
				}
			}
			else {
				Common.PrintInfo("Doing nothing with existing broker: " + entry.getValue().brokerName + " hash: " + entry.getKey());
			}
			
		}
		Common.PrintInfo("InstallationContribution/syncModelBrokersWithDaemon finished");
	}
	
	/**
	 * Writes into the shared objects: each broker's connectStatus and each subscribed tag's value
	 * are overwritten from the daemon. The tag loop sits inside the broker loop, so with two
	 * brokers every subscribed tag is read twice per call.
	 */
	private void updateBrokersState() {
		Common.PrintInfo("updateBrokersState() method called");
		for (BrokerDataVO broker : appBrokers) {
			broker.connectStatus = xmlrpc.getBrokerConnectStatus(broker.brokerName);
			Common.PrintInfo("InstallationContribution/updateBrokersState - " + broker.brokerName + " connect_status = " + broker.connectStatus);
			
			for (TagDataVO t : appTags) {
				if (!t.publish) {
					// The value lands on the shared TagDataVO, which the view reads through
					// updateTagSubscribeValues on the next tick.
					t.value = xmlrpc.mqttGetMessage(t);
					Common.PrintInfo("InstallationContribution/updateBrokersState - " + t.name + " value = " + t.value);
				}
			}
		}
	}
	
	/**
	 * Runs on the event thread from the timer. The view is painted from values fetched on the
	 * previous tick and the daemon is polled afterwards, so a change reaches the screen one tick,
	 * about 500 ms, later.
	 */
	private void updateUI() {
		view.updateBrokersMetadata(appBrokers);
		view.updateTagSubscribeValues(appTags);
		updateBrokersState();
	}

	public static LanguagePack getLanguagePack(){
		return languagePack;
	}

	@Override
	public boolean isDefined() {
		return true;
	}

	/**
	 * Emits one URScript wrapper per daemon call. Every wrapper except set_log_level brackets its
	 * RPC with sync() before and after and returns the daemon's result unchanged. The broker
	 * argument defaults to Common.DEFAULT_BROKER_NAME, so single-broker programs can leave it out.
	 */
	private void writeFunctions(ScriptWriter writer) {
		//function mqtt_initialize_anonymous(string hostname, int port, string brokerName="")
		writer.appendLine("def mqtt_initialize_anonymous(hostname, port, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			// The anonymous variant embeds Common.DEFAULT_USERNAME and DEFAULT_PASSWORD as quoted
			// literals, so those constants must not contain a double quote or the generated line
			// would not parse.
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_initialize(hostname, port, \"" + Common.DEFAULT_USERNAME + "\", " +
											"\""+ Common.DEFAULT_PASSWORD+"\", " +
											"broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_initialize(string hostname, int port, string user, string password, string brokerName="")
		writer.appendLine("def mqtt_initialize(hostname, port, user, password, broker=\"" + Common.DEFAULT_BROKER_NAME +"\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_initialize(hostname, port, user, password, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_set_max_queue(int length, string brokerName="")
		writer.appendLine("def mqtt_set_max_queue(length, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_set_max_queued_messages(length, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_set_last_will(string topic, string message, int qos, bool retained, string brokerName="")
		writer.appendLine("def mqtt_set_last_will(topic, message, qos, retained, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_set_last_will(topic, to_str(message), qos, retained, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
			writer.appendLine("end");

		//function mqtt_set_publish_on_stop(string topic, string message, int qos, bool retained, string brokerName="")
		writer.appendLine("def mqtt_set_publish_on_stop(topic, message, qos, retained, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_set_publish_on_stop(topic, to_str(message), qos, retained, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_connect(string brokerName="")
		writer.appendLine("def mqtt_connect(broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			// Plain connect uses a fixed 5000 ms timeout and empty strings for all four TLS
			// arguments; mqtt_connect_timeout and mqtt_connect_tls send the same RPC with a caller
			// timeout or caller TLS files instead.
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_connect(5000, \"\", \"\", \"\", \"\", broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_connect_timeout(int timeoutMS, string brokerName="")
		writer.appendLine("def mqtt_connect_timeout(timeout, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_connect(timeout, \"\", \"\", \"\", \"\", broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_connect_tls(string caCert="", string clientCert="", string privateKey="", string password="", string brokerName="")
		writer.appendLine("def mqtt_connect_tls(crtfile=\"\", clientcrtfile=\"\", privateKey=\"\", privateKeyPwd=\"\", broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_connect(5000, crtfile, clientcrtfile, privateKey, privateKeyPwd, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_disconnect(string brokerName="")
		writer.appendLine("def mqtt_disconnect(broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_disconnect(broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_publish(string topic, string msg, int qos, bool retainMsg, string brokerName="")
		writer.appendLine("def mqtt_publish(topic, message, qos, retain, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			// Messages pass through to_str, so numbers, poses and lists can be published directly;
			// the timeout here is fixed at 5000 ms, while mqtt_publish_timeout lets the caller
			// choose it.
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_publish(topic, to_str(message), qos, retain, 5000, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_publish_timeout(string topic, string msg, int qos, bool retainMsg, int timeOutMS, string brokerName="")
		writer.appendLine("def mqtt_publish_timeout(topic, message, qos, retain, timeout, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_publish(topic, to_str(message), qos, retain, timeout, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_publish_json(string topic, int qos, bool retainMsg, string brokerName="")
		writer.appendLine("def mqtt_publish_json(topic, qos, retain, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			// Takes no payload argument; the message is the one built on the daemon side by
			// mqtt_json_message_clear and mqtt_json_message_add for the same broker.
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_publish_json(topic, qos, retain, 5000, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_publish_json_timeout(string topic, int qos, bool retainMsg, int timeOutMS, string brokerName="")
		writer.appendLine("def mqtt_publish_json_timeout(topic, qos, retain, timeout,broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_publish_json(topic, qos, retain, timeout, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//creates empty new json message loaded with data to be published next
		//function mqtt_json_message_clear(string brokerName="")
		writer.appendLine("def mqtt_json_message_clear(broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_json_message_clear(broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//adds data to json message provide objects as strings (f.e. "[3.14, 3.154, 3.14]" or "\"StringData\"")
		//function mqtt_json_message_add(string name, string value, string brokerName="")
		writer.appendLine("def mqtt_json_message_add(name, value, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_json_message_add(name, to_str(value), broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_subscribe(string topic, string brokerName="")
		writer.appendLine("def mqtt_subscribe(topic, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_subscribe(topic, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_unsubscribe(string topic, string brokerName="")
		writer.appendLine("def mqtt_unsubscribe(topic, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_unsubscribe(topic, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_unsubscribe_all(string brokerName="")
		writer.appendLine("def mqtt_unsubscribe_all(broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_unsubscribe_all(broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		//function mqtt_get_message(string topic, string brokerName="")
		writer.appendLine("def mqtt_get_message(topic, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_get_message(topic, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");

		// The parsed-message getter is written by its own method because its body depends on the
		// parse debug flag at generation time.
		generateGetParsedMessage(writer);
		
		//function mqtt_get_json_message(string topic, string jsonX_path, string default_value, string brokerName="")
		writer.appendLine("def mqtt_get_json_message(topic, jpath, default_value, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_get_json_message(topic, jpath, default_value, broker)");
			writer.appendLine("sync()");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");
			
		// set_log_level has no sync() calls and is not registered with the function model;
		// generateScript calls it once at program start, after mqtt_rpcf is assigned.
		writer.appendLine("def set_log_level(logLevel):");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.set_log_level(logLevel)");
			writer.appendLine("return mqtt_connector_inner_function_result");
		writer.appendLine("end");
	}
	
	/**
	 * Writes a getter that turns the daemon's "TYPE|value" reply into a URScript value shaped like
	 * default_value. A reply containing NG-CODE, a value that contains_NaN flags, or an unknown
	 * type returns default_value. With parse debug on when the script is written, each of those
	 * fall-backs first prints the topic and raw reply with textmsg.
	 */
	private void generateGetParsedMessage(ScriptWriter writer) {
		//function mqtt_get_parsed_message(string topic, string default_value, string brokername)
		writer.appendLine("def mqtt_get_parsed_message(topic, default_value, broker=\"" + Common.DEFAULT_BROKER_NAME + "\"):");
			writer.appendLine("sync()");
			writer.appendLine("mqtt_connector_inner_function_result = mqtt_rpcf.mqtt_get_parsed_message(topic, to_str(default_value), broker)");
			writer.appendLine("sync()");
			writer.ifCondition("str_find(mqtt_connector_inner_function_result,\"NG-CODE\") > -1");
			if(DataModelHelper.getParseDebug()) {
				writer.appendLine("textmsg(str_cat(str_cat(str_cat(\"mqtt_get_parsed_message|\", topic), \"|\"), mqtt_connector_inner_function_result))");
			}
			writer.appendLine("return default_value");
			writer.end();
			// Splits at the first "|": for the reply "NUMERIC|[3.5]" str_find gives 7, so
			// responseType is the seven characters "NUMERIC" and responseValue starts at index 8,
			// giving "[3.5]".
			writer.appendLine("responseType = str_sub(mqtt_connector_inner_function_result, 0, str_find(mqtt_connector_inner_function_result, \"|\"))");
			writer.appendLine("responseValue = str_sub(mqtt_connector_inner_function_result, str_find(mqtt_connector_inner_function_result, \"|\")+1)");
			writer.ifCondition("responseType == \"NUMERIC\"");
				writer.ifCondition("contains_NaN(responseValue)");
				if(DataModelHelper.getParseDebug()) {
					writer.appendLine("textmsg(str_cat(str_cat(str_cat(\"mqtt_get_parsed_message|\", topic), \"|\"), mqtt_connector_inner_function_result))");
				}
				writer.appendLine("return default_value");
				writer.end();
				if(DataModelHelper.getParseDebug()) {
					writer.appendLine("textmsg(str_cat(\"default_value=\",to_str(default_value)))");
				}
				// The scalar default is wrapped in a one-element list, so parse_num_array reads
				// exactly one element and the getter returns retarra[0]; for "[3.5]" that is 3.5.
				writer.appendLine("retarra = parse_num_array(responseValue, [default_value], False)");
				writer.appendLine("return retarra[0]");
			writer.elseIfCondition("responseType == \"BOOLEAN\"");
				writer.ifCondition("contains_NaN(responseValue)");
				if(DataModelHelper.getParseDebug()) {
					writer.appendLine("textmsg(str_cat(str_cat(str_cat(\"mqtt_get_parsed_message|\", topic), \"|\"), mqtt_connector_inner_function_result))");
				}
				writer.appendLine("return default_value");
				writer.end();
				// Same path as NUMERIC, but with isbool True an element becomes True only when it
				// equals 1; any other number gives False.
				writer.appendLine("retarra = parse_num_array(responseValue, [default_value], True)");
				writer.appendLine("return retarra[0]");
			writer.elseIfCondition("responseType == \"NUMERIC_ARRAY\"");
				writer.ifCondition("contains_NaN(responseValue)");
				if(DataModelHelper.getParseDebug()) {
					writer.appendLine("textmsg(str_cat(str_cat(str_cat(\"mqtt_get_parsed_message|\", topic), \"|\"), mqtt_connector_inner_function_result))");
				}
				writer.appendLine("return default_value");
				writer.end();
				// For array types default_value itself fixes the result length and element type: a
				// default of [0,0,0] makes parse_num_array read three elements.
				writer.appendLine("retarra = parse_num_array(responseValue, default_value, False)");
				writer.appendLine("return retarra");
			writer.elseIfCondition("responseType == \"BOOLEAN_ARRAY\"");
				writer.ifCondition("contains_NaN(responseValue)");
				if(DataModelHelper.getParseDebug()) {
					writer.appendLine("textmsg(str_cat(str_cat(str_cat(\"mqtt_get_parsed_message|\", topic), \"|\"), mqtt_connector_inner_function_result))");
				}
				writer.appendLine("return default_value");
				writer.end();
				writer.appendLine("retarra = parse_num_array(responseValue, default_value, True)");
				writer.appendLine("return retarra");
			writer.elseIfCondition("responseType == \"STRING\"");
				writer.ifCondition("contains_NaN(responseValue)");
				if(DataModelHelper.getParseDebug()) {
					writer.appendLine("textmsg(str_cat(str_cat(str_cat(\"mqtt_get_parsed_message|\", topic), \"|\"), mqtt_connector_inner_function_result))");
				}
				writer.appendLine("return default_value");
				writer.end();
				// Strings skip parsing and come back as the text after the "|".
				writer.appendLine("return responseValue");
			writer.elseIfCondition("responseType == \"POSE\"");
				writer.ifCondition("contains_NaN(responseValue)");
				if(DataModelHelper.getParseDebug()) {
					writer.appendLine("textmsg(str_cat(str_cat(str_cat(\"mqtt_get_parsed_message|\", topic), \"|\"), mqtt_connector_inner_function_result))");
				}
				writer.appendLine("return default_value");
				writer.end();
				// A pose reply starts with "p", so parse_num_array reads six values whatever
				// default_value's length, writing them into resarray, which starts as
				// default_value.
				writer.appendLine("retarra = parse_num_array(responseValue, default_value, False)");
				writer.appendLine("return retarra");
				// This else belongs to the type chain, because the NaN check above was already
				// closed; any type not listed falls back to default_value.
				writer.elseCondition();
				if(DataModelHelper.getParseDebug()) {
					writer.appendLine("textmsg(str_cat(str_cat(str_cat(\"mqtt_get_parsed_message|\", topic), \"|\"), mqtt_connector_inner_function_result))");
				}
				writer.appendLine("return default_value");
				writer.end();
			// Closes the def opened with appendLine at the top; the end before it closes the type
			// chain.
			writer.end();
	}
		
	/**
	 * generateScript calls this before writeFunctions, so the helpers appear in the script ahead
	 * of the wrappers that use them.
	 */
	private void generateSupportMethods(ScriptWriter writer) {
		containsNaN(writer);
		convertNumToBoolean(writer);
		parseArray(writer);
	}

	private void containsNaN(ScriptWriter writer) {
		// Checks the text form of any value for "nan", "ERROR" or "NG-CODE", so the getter treats
		// daemon error text and not-a-number results alike.
		writer.appendLine("def contains_NaN(value):");
			writer.appendLine("return ((str_find(to_str(value), \"nan\") != -1) or (str_find(to_str(value), \"ERROR\") != -1) or (str_find(to_str(value), \"NG-CODE\") != -1))");
		writer.end();
	}
	
	private void convertNumToBoolean(ScriptWriter writer) {
		// True only when the text form is exactly "1"; "0", "2" or "true" give False.
		writer.appendLine("def convert_num_to_boolean(value):");
			writer.appendLine("return (to_str(value) == \"1\")");
		writer.end();
	}
		
	/**
	 * Walks a bracketed list by moving cpointer from one separator to the next and converting the
	 * text between them. Trace for "[1,2,3]" with default [0,0,0]: cpointer starts at 0 and llen
	 * is 3; the first comma is at 2, so str_sub(input, 1, 1) gives "1"; the next comma at 4 gives
	 * "2"; no comma follows, so the "]" at 6 ends the last element, "3".
	 */
	private void parseArray(ScriptWriter writer) {
		//function parse_num_array(string input, array default, bool isbool)
		writer.appendLine("def parse_num_array(input, default, isbool):");
			writer.appendLine("mqtt_connector_iterator = 0");
			writer.appendLine("cpointer = str_find(input, \"[\")");
			writer.appendLine("npointer = 0");
			writer.appendLine("resarray = default");
			//if type pose, don't parse default as array, use fixed length
			writer.ifCondition("str_sub(input, 0, 1) == \"p\"");
			// Pose text such as "p[0.1,0.2,0.3,0,0,0]" holds six values; the str_find above still
			// finds its "[" at index 1.
			writer.appendLine("llen = 6");
			writer.elseCondition();
				//default contains an array of right length and type
				if(DataModelHelper.getParseDebug()) {
					writer.appendLine("textmsg(str_cat(\"default=\",to_str(default)))");
				}
				writer.appendLine("llen = get_list_length(default)");
			writer.end();
			// The loop count comes from llen, not from the input, so input elements beyond llen
			// are ignored.
			writer.whileCondition("mqtt_connector_iterator < llen");
			writer.appendLine("npointer = str_find(input, \",\", cpointer+1)");
			// When no further comma exists, the closing bracket ends the last element.
			writer.ifCondition("npointer < 0");
				writer.appendLine("npointer = str_find(input, \"]\", cpointer+1)");
			writer.end();
				writer.ifCondition("isbool");
					writer.ifCondition("1 == to_num(str_sub(input, cpointer+1, npointer - cpointer-1))");
						writer.appendLine("resarray[mqtt_connector_iterator] = True");
					writer.elseCondition();
						writer.appendLine("resarray[mqtt_connector_iterator] = False");
					writer.end();
				writer.elseCondition();
					writer.appendLine("resarray[mqtt_connector_iterator] = to_num(str_sub(input, cpointer+1, npointer - cpointer-1))");
				writer.end();
				writer.appendLine("cpointer = npointer");
				writer.appendLine("mqtt_connector_iterator = mqtt_connector_iterator + 1");
			writer.end(); //end while
			writer.appendLine("return resarray");
		writer.end(); 
	}
		
	/**
	 * Writes helpers and wrappers first, then the preamble that runs at program start: the
	 * rpc_factory handle, authorization with the license result computed now, the stored log
	 * level, and a thread that pings the daemon every 3 s while the program runs.
	 */
	@Override
	public void generateScript(ScriptWriter writer) {
		generateSupportMethods(writer);
		//write application functions
		writeFunctions(writer);
		
		// The license check runs while the script is generated, so its result is fixed into the
		// script text as True or False.
		String authBool = validateLicenseKey() ? "True" : "False";
		//write initialization of RPCFactory and url
		writer.assign("mqtt_rpcf", "rpc_factory(\"xmlrpc\", \"http://127.0.0.1:9150/RPC2\")");
		writer.appendLine("mqtt_rpcf.authorize(" + authBool + ")");

		//write defaultlog level
		writer.appendLine("set_log_level(\"" + DataModelHelper.getLogLevel() + "\")");
		
		//write thread
		writer.defineThread("mqttRunningThread");
			writer.whileCondition("True");
				writer.appendLine("mqtt_rpcf.urscript_keep_alive()");
				writer.sleep(3f);
			writer.end();
		writer.end();
		// The thread body is an endless loop, so the keep-alive pings go on until the program
		// itself stops.
		writer.runThread("mqttKeepAliveThrd","mqttRunningThread()");
	}

	/**
	 * Removes the first broker with the same name, saves the list, refreshes the view, then drops
	 * that broker's tags from the in-memory list. Returns false and changes nothing when no name
	 * matches. Called from removeBrokerBtnClicked, the broker's tags and diagnostics have already
	 * been removed and saved by then.
	 */
	public boolean removeBrokerData(BrokerDataVO c) {
		for(int i = 0; i < appBrokers.size(); i++) {
			if(c.brokerName.equals(appBrokers.get(i).brokerName)) {
				appBrokers.remove(i);
				saveBrokersData(appBrokers);
				// update broker list panel
				view.setBrokers(getBrokersData());
				removeTags(c);
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches by guid, not name, so two tags with equal names stay distinct; only the first match
	 * is removed and saved. The daemon is not touched here; removeTagBtnClicked unsubscribes
	 * afterwards.
	 */
	public boolean removeTagData(TagDataVO t) {
		Common.PrintInfo("\n\n\nremoveTagData\n\n\n");
		for(int i = 0; i < appTags.size(); i++) {
			if(t.guid.equals(appTags.get(i).guid)) {
				appTags.remove(i);
				saveTagsData(appTags);
				return true;
			}
		}
		Common.PrintInfo("false");
		return false;
	}
	
	/**
	 * Matches by broker name and handles only the first entry found. The daemon registrations for
	 * that broker are overwritten before the local entry goes, so publishing stops even though the
	 * model entry is removed afterwards. The timing log runs only when no entry matched.
	 */
	public boolean removeDiagnosticData(DiagnosticDataVO t) {
		long start = System.currentTimeMillis();
		for(int i = 0; i < diagnosticData.size(); i++) {
			if(t.pub_config.brokerName.equals(diagnosticData.get(i).pub_config.brokerName)) {
				
				//before removing, register data with all publish flags off for this broker
				DiagnosticDataVO allFalseData = new DiagnosticDataVO();
				// Only the broker name is copied into the fresh object, so the registrations below
				// target the right broker while carrying the new object's default section
				// settings.
				allFalseData.pub_config.brokerName = diagnosticData.get(i).pub_config.brokerName;
				
				xmlrpc.register_ur_client_PubConfig(allFalseData.pub_config);
				xmlrpc.register_ur_client_AdditionalInfoPublish(allFalseData.additional_info, allFalseData.pub_config.brokerName);
				xmlrpc.register_ur_client_CalibrationDataPublish(allFalseData.calibration_data, allFalseData.pub_config.brokerName);
				xmlrpc.register_ur_client_CartesianInfoPublish(allFalseData.cartesian_info, allFalseData.pub_config.brokerName);
				xmlrpc.register_ur_client_ForceModeDataPublish(allFalseData.force_mode_data, allFalseData.pub_config.brokerName);
				xmlrpc.register_ur_client_JointsDataPublish(allFalseData.joints_data, allFalseData.pub_config.brokerName);
				xmlrpc.register_ur_client_MasterboardDataPublish(allFalseData.masterboard_data, allFalseData.pub_config.brokerName);
				xmlrpc.register_ur_client_RobotModeDataPublish(allFalseData.robot_mode_data, allFalseData.pub_config.brokerName);
				xmlrpc.register_ur_client_SingularityInfoPublish(allFalseData.singularity_info, allFalseData.pub_config.brokerName);
				xmlrpc.register_ur_client_ToolCommunicationInfoPublish(allFalseData.tool_communication_info, allFalseData.pub_config.brokerName);
				xmlrpc.register_ur_client_ToolDataPublish(allFalseData.tool_data, allFalseData.pub_config.brokerName);
				xmlrpc.register_ur_client_ToolModeInfoPublish(allFalseData.tool_mode_info, allFalseData.pub_config.brokerName);
				xmlrpc.register_ur_client_VersionMessageStruct(allFalseData.version_message, allFalseData.pub_config.brokerName);
				
				String saveTaskId = xmlrpc.saveConfigAsync();
				Common.PrintInfo("save config gets this TaskID: " + saveTaskId);
				
				diagnosticData.remove(i);
				saveDiagnosticData(diagnosticData);
				return true;
			}
		}
		
		Common.PrintInfo("removeDiagnosticData... took: " + (System.currentTimeMillis() - start));
		return false;
	}
	
	/**
	 * Shows a multi-select chooser and copies the chosen files into the tls folder under their own
	 * names. On the robot the chooser opens in the first directory under /media/, if there is one;
	 * in the simulator it opens in the user's home. Selections without the expected extension are
	 * skipped silently, and true is returned whenever the user confirms the dialog, even if some
	 * copies failed.
	 */
	private boolean importFileToTlsFolder(boolean certsFilter) {
		final JFileChooser fileChooser = new JFileChooser();
		
		if(Common.URCAP_DESIGNATED_SERIAL != "URSim") {
		    System.out.println("Searching for flash drives");
		    List<String> flashDrives = new ArrayList<String>();
		    for (final File file : new File("/media/").listFiles()) {
		        if (file.isDirectory()) {
		            flashDrives.add(file.getAbsolutePath());
		            System.out.println("Flash drive found: " + file.getAbsolutePath());
		        }
		    }
		    if(flashDrives.size() > 0) {
		    	String selectedFlash = flashDrives.get(0);
		    	fileChooser.setCurrentDirectory(new File(selectedFlash));
		    	System.out.println("Running on robot - directory " + selectedFlash + " selected");
		    }
		}
		else {
			System.out.println("Running in URSIM - user home directory selected");
			fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
		}		
		System.out.println("Opening the dialog with the folder: " + fileChooser.getCurrentDirectory());
		        
		fileChooser.setMultiSelectionEnabled(true);
		FileNameExtensionFilter filter; 
		if(certsFilter) {
			filter = new FileNameExtensionFilter("Certificate (*.crt)", "crt");
		}
		else {
			filter = new FileNameExtensionFilter("Key (*.key)", "key");
		}
		fileChooser.setFileFilter(filter);
		    
		int dialogResult = fileChooser.showOpenDialog(null);
		if (dialogResult == JFileChooser.APPROVE_OPTION) {
			List<String> failFiles = new ArrayList<>();
			Common.PrintInfo("User clicks Open");
			for (File file : fileChooser.getSelectedFiles()) {
				System.out.println("User selects : " + file.getPath() + " it should be copied to " + new File("/var/4Each/mqtt-connector/tls/" + file.getName()).getPath());
				if(certsFilter) {
					// The extension is checked again because the chooser still offers its
					// all-files filter, so files of other types can be selected.
					if(file.getAbsolutePath().endsWith(".crt")) {
						try {
							System.out.println("going to copy: " + file.getPath() + " to " + new File("/var/4Each/mqtt-connector/tls/" + file.getName()).getPath());
							fileCopy(file, new File("/var/4Each/mqtt-connector/tls/" + file.getName())); 
						} 
						catch (IOException e) {
							System.out.println("IOException during copy.");
							failFiles.add(file.getName());
						}
					}
				}
				else {
					if(file.getAbsolutePath().endsWith(".key")) {
						try {
							System.out.println("going to copy: " + file.getPath() + " to " + new File("/var/4Each/mqtt-connector/tls/" + file.getName()).getPath());
							fileCopy(file, new File("/var/4Each/mqtt-connector/tls/" + file.getName()));
						} 
						catch (IOException e) {
							System.out.println("IOException during copy.");
							failFiles.add(file.getName());
						}
					}					
				}
			}
			// Files whose copy threw IOException are listed together in one dialog; the files that
			// copied stay in place.
			if(!failFiles.isEmpty()) {
				String imessage = "Following files were not not imported. Already in the list?\n ";
				for(String ffile : failFiles) {
					imessage = imessage + ffile + "\n";
				}
				JOptionPane.showMessageDialog (null, imessage);
			}
			return true;
		}
		else {
			return false;
		}

	}
	
	/**
	 * The certificate list and view are refreshed only when the chooser was confirmed; cancelling
	 * leaves both as they were.
	 */
	public void importCertificate(){
		if(importFileToTlsFolder(true)) {
			updateCertFiles();
			view.updateCertFiles(appCertFiles);
		}
	}
	
	public void importKey(){	
		if(importFileToTlsFolder(false)) {
			updateKeyCsrFiles();
			view.updateKeyCsrFiles(appKeyCsrFiles);
		}
	}
	
	public void generateKey(String pwd) {
		//TODO generate key
	}
	
	/**
	 * The confirm dialog offers Yes, No and Cancel; only Yes, whose value equals OK_OPTION, goes
	 * on to delete. Returns false for any other choice or when File.delete fails, for instance
	 * when the file is no longer there.
	 */
	private boolean deleteTlsFile(String fileName) {
		int dresult = JOptionPane.showConfirmDialog(null,getLanguagePack().getTextResource().getStringByKey("dialogDeletingFile") +" "+fileName + " ?");
		if(dresult != JOptionPane.OK_OPTION){
			return false;
		}
		File myFile = new File("/var/4Each/mqtt-connector/tls/" + fileName);
		if(myFile.delete()) {
			System.out.println("Deleted the file: " + myFile.getName());
			return true;
		} else {
			System.out.println("Failed to delete the file.");
			return false;
		} 
	} 
	
	/**
	 * The list is rebuilt from disk whatever the delete outcome, so the view matches the folder.
	 */
	public void onDeleteCrtClick(String fileName) {
		deleteTlsFile(fileName);	
		updateCertFiles();
		view.updateCertFiles(appCertFiles);
	}
	
	public void onDeleteKeyCsrClick(String fileName) {
		deleteTlsFile(fileName);	
		updateKeyCsrFiles();
		view.updateKeyCsrFiles(appKeyCsrFiles);
	}
	
	/**
	 * Copies in 1024-byte chunks; an existing destination is overwritten because FileOutputStream
	 * truncates it. Both streams are closed in finally even when the copy throws.
	 */
	private void fileCopy(File src, File dest) throws IOException {
	    InputStream is = null;
	    OutputStream os = null;
	    try {
	        is = new FileInputStream(src);
	        os = new FileOutputStream(dest);
	        byte[] buf = new byte[1024];
	        int bytesRead;
	        while ((bytesRead = is.read(buf)) > 0) {
	            os.write(buf, 0, bytesRead);
	        }
	    } finally {
	        if (is != null) {
	            is.close();
	        }
	        if (os != null) {
	            os.close();
	        }
	    }
	}
	
	/**
	 * Compares by file name only, against the certificate list currently being built.
	 */
	private boolean certIsInTheList(File f) {
		for(File cert : appCertFiles) {
			if(cert.getName().equals(f.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Starts from an empty list every time; when the tls folder is missing or unreadable,
	 * listFiles returns null and the list stays empty.
	 */
	public void updateCertFiles() {
		appCertFiles = new ArrayList<File>();
		
		File f = new File("/var/4Each/mqtt-connector/tls");
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File f, String name) {
				return name.endsWith(".crt");
			}
		};

		File[] fileList = f.listFiles(filter);
		if(fileList == null) {
			System.out.println("File List is null!");
			return;
		}
		for (File certFile : fileList) {
			System.out.println("File found: " + certFile.getName());
			if(!certIsInTheList(certFile)) {
				System.out.println("Adding " + certFile);
				appCertFiles.add(certFile);
			}
			else {
				System.out.println(certFile + " already in the list.");
			}
		}	
	}
	
	/**
	 * Same scan as updateCertFiles, but collects files ending in .key or .csr.
	 */
	public void updateKeyCsrFiles() {
		appKeyCsrFiles = new ArrayList<File>();
		
		File f = new File("/var/4Each/mqtt-connector/tls");
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File f, String name) {
				return name.endsWith(".key") || name.endsWith(".csr");
			}
		};

		File[] fileList = f.listFiles(filter);
		if(fileList == null) {
			System.out.println("File List is null!");
			return;
		}
		for (File keyCsrFile : fileList) {
			System.out.println("File found: " + keyCsrFile.getName());
			if(!certIsInTheList(keyCsrFile)) {
				System.out.println("Adding " + keyCsrFile);
				appKeyCsrFiles.add(keyCsrFile);
			}
			else {
				System.out.println(keyCsrFile + " already in the list.");
			}
		}		

	}
	
	public String getRobotSerialNumber() {
		return apiProvider.getSystemAPI().getRobotModel().getSerialNumber();
	}
	
	/**
	 * True when the robot serial equals the designated serial. In the simulator case the
	 * designated serial is "URSim", and then any robot serial ending in "9999" passes: "SIM9999"
	 * is accepted, "SIM9998" is not.
	 */
	public boolean validateLicenseKey() {
		String robotSerial = getRobotSerialNumber();
		return Common.URCAP_DESIGNATED_SERIAL.equals(robotSerial) || (Common.URCAP_DESIGNATED_SERIAL.equals("URSim") && robotSerial.endsWith("9999"));
	}
	
	/**
	 * Builds a new list of the tags whose broker differs from the removed one and swaps it in.
	 * Only the in-memory list and the view change; nothing is saved here.
	 */
	private void removeTags(BrokerDataVO c) {
		// keep only tags that do not belong to the removed broker
		ArrayList<TagDataVO> newTags = new ArrayList<TagDataVO>();
		for (int j = 0; j < appTags.size(); j++) {
			if (!appTags.get(j).broker.equals(c.brokerName)) {
				newTags.add(appTags.get(j));
			}
		}
		appTags.clear();
		appTags = newTags;
		view.setTags(getTagsData());
	}
	
	/**
	 * An empty previousBrokerName means a new broker, appended without a duplicate-name check.
	 * Otherwise the broker named previousBrokerName is edited in place. Returns false for an empty
	 * name or when no broker has the previous name.
	 */
	public boolean saveBrokerData(BrokerDataVO c) {
		Common.PrintInfo("saveBrokerData method, params: " + c.brokerName + ", " + c.previousBrokerName);
		if(c.brokerName.equals("")) {
			return false;
		}
		if(c.previousBrokerName.equals("")) {
			appBrokers.add(c);
			saveBrokersData(appBrokers);
			return true;
		}
		else {
			for (BrokerDataVO broker : appBrokers) {
				if (broker.brokerName.equals(c.previousBrokerName)) {
					// move tags and diagnostics of the edited broker to its new name
					Common.PrintInfo("Found broker to edit: " + broker.brokerName + " -> " + c.brokerName);
					// Tags and diagnostics are renamed before broker.brokerName is overwritten,
					// because the match uses the old name: renaming "A" to "B" moves every tag and
					// diagnostic with broker "A" to "B".
					for(TagDataVO t : appTags) {
						if(t.broker.equals(broker.brokerName)) {
							t.broker = c.brokerName;
						}
					}
					saveTagsData(appTags);
					view.updateTagListPanel(appTags);
					
					for(DiagnosticDataVO d : diagnosticData) {
						if(d.pub_config.brokerName.equals(broker.brokerName)) {
							d.pub_config.brokerName = c.brokerName;
						}
					}
					saveDiagnosticData(diagnosticData);
					view.updateDiagnosticTagsListPanel(diagnosticData);

					// Fields are copied one by one into the existing object, so any holder of a
					// reference to it, such as the view's list, sees the new values.
					broker.brokerName = c.brokerName;
					broker.previousBrokerName = c.previousBrokerName;
					broker.hostname = c.hostname;
					broker.port = c.port;
					broker.cleanSession = c.cleanSession;
					broker.protocol = c.protocol;
					broker.tlsVersion = c.tlsVersion;
					broker.certificateType = c.certificateType;
					broker.importedCaCertName = c.importedCaCertName;
					broker.importedClientCertName = c.importedClientCertName;
					broker.importedPrivateKeyFileName = c.importedPrivateKeyFileName;
					broker.importedPrivateKeyFilePassword = c.importedPrivateKeyFilePassword;
					broker.username = c.username;
					broker.password = c.password;
					broker.clientIdType = c.clientIdType;
					broker.clientId = c.clientId;
					broker.reconnectPeriodMaxSeconds = c.reconnectPeriodMaxSeconds;
					broker.connectTimeoutMilliSeconds = c.connectTimeoutMilliSeconds;
					broker.keepAliveSeconds = c.keepAliveSeconds;
					broker.willTopic = c.willTopic;
					broker.willQoS = c.willQoS;
					broker.willRetain = c.willRetain;
					broker.willPayload = c.willPayload;
					broker.stopTopic = c.stopTopic;
					broker.stopQoS = c.stopQoS;
					broker.stopRetain = c.stopRetain;
					broker.stopPayload = c.stopPayload;
					
					saveBrokersData(appBrokers);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Requires a non-empty broker and topic. A tag whose guid is already listed is updated field
	 * by field; any other tag is appended and the view's tag list is reset. On the edit path the
	 * view refresh is left to saveTagBtnClicked.
	 */
	public boolean saveTagData(TagDataVO t) {
		Common.PrintInfo("saveTagData method, params: " + t.name + ", " + t.guid);
		if(!t.broker.equals("") && !t.topic.equals("")) {
			for (TagDataVO tag : appTags) {
				if (tag.guid.equals(t.guid)) {
					Common.PrintInfo("Found tag to edit: " + tag.name + " -> " + t.name);
					tag.name = t.name;
					tag.broker = t.broker;
					tag.topic = t.topic;
					tag.qos = t.qos;
					tag.retain = t.retain;
					tag.type = t.type;
					tag.defaultValue = t.defaultValue;
					tag.publish = t.publish;
					
					saveTagsData(appTags);
					return true;
				}
			}
			appTags.add(t);
			saveTagsData(appTags);
			view.setTags(getTagsData());
			return true;

		}
		return false;
	}
	
	/**
	 * Requires a non-empty broker name and topic prefix. An empty previousName appends; otherwise
	 * the first entry whose broker equals previousName is replaced by the new object, keeping its
	 * position in the list. Returns false when no entry has that name.
	 */
	public boolean saveDiagData(DiagnosticDataVO t, String previousName) {
		Common.PrintInfo("saveDiagData method, params: " + t.pub_config.brokerName + ", " + previousName);
		if(!t.pub_config.brokerName.equals("") && !t.pub_config.topicPrefix.equals("")) {
			if(previousName.equals("")) {
				diagnosticData.add(t);
				saveDiagnosticData(diagnosticData);
				view.setDiagnosticData(diagnosticData);
				return true;
			}
			else {			
				for(int i = 0; i < diagnosticData.size(); i++) {
					if(diagnosticData.get(i).pub_config.brokerName.equals(previousName)) {
						Common.PrintInfo("Found diagnostic data to edit: " + diagnosticData.get(i).pub_config.brokerName);
						diagnosticData.set(i, t);
						saveDiagnosticData(diagnosticData);
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Linear, case-sensitive scans over the current in-memory lists; these existence checks read
	 * only memory, not the model or the daemon.
	 */
	public boolean brokerExist(String brokerName) {
		
		for (BrokerDataVO broker : appBrokers) {
			if (broker.brokerName.equals(brokerName)) {
				return true;
			}
		}
		return false;
	}

	public boolean tagExist(String tagName) {
		
		for (TagDataVO tag : appTags) {
			if (tag.name.equals(tagName)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean tagGuidExist(String tagGuid) {
		
		for (TagDataVO tag : appTags) {
			if (tag.guid.equals(tagGuid)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean diagDataExist(String brokerName) {
		for (DiagnosticDataVO d : diagnosticData) {
			if (d.pub_config.brokerName.equals(brokerName)) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Thin wrappers that persist whole lists through DataModelHelper; each change is saved by
	 * passing the entire list, not a single entry.
	 */
	private void saveBrokersData(ArrayList<BrokerDataVO> brokers) {
		DataModelHelper.saveBrokersData(brokers);
	}
	
	private void saveTagsData(ArrayList<TagDataVO> tags) {
		DataModelHelper.saveTagsData(tags);
	}
	
	private void saveDiagnosticData(ArrayList<DiagnosticDataVO> diagData) {
		DataModelHelper.saveDiagnosticData(diagData);
	}	
	
	/**
	 * Return the live lists, not copies, so a caller that mutates them changes this contribution's
	 * state directly.
	 */
	public ArrayList<BrokerDataVO> getBrokersData(){
		return appBrokers;
	}

	public ArrayList<TagDataVO> getTagsData(){
		return appTags;
	}
	
	public ArrayList<DiagnosticDataVO> getDiagnosticTagData(){
		return diagnosticData;
	}
	
	/**
	 * Runs on its own thread so the constructor does not block during a daemon start that can take
	 * up to 15 s. With the daemon enabled it pauses UI refresh, waits, initializes and resumes
	 * refresh; InitializeDaemon runs even after a timeout or interrupt and then only logs that the
	 * daemon is down. With it disabled the daemon is stopped.
	 */
	public void applyDesiredDaemonStatus() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isDaemonEnabled()) {
					pauseTimer = true;
					try {	
						awaitDaemonRunning(15000L);
					} catch (InterruptedException e) {
						Common.PrintError("MqttConnectorInstallationNodeContribution/awaitDaemonRunning: Daemon start error! " + e.toString());
					}
					InitializeDaemon();
					pauseTimer = false;
				}
				else {
					daemonService.getDaemon().stop();
				}	
			}
		}).start();		
	}
	
	/**
	 * Starts the daemon and waits until it is running and answers over XML-RPC,
	 * or until the timeout passes.
	 */
	private void awaitDaemonRunning(long timeOutMilliSeconds) throws InterruptedException {
		Common.PrintInfo("-----------------------------------------------------------------------------------------------------");
		Common.PrintInfo("MqttConnectorInstallationNodeContribution/awaitDaemonRunning: Starting daemon now...");
		daemonService.getDaemon().start();
		
		// Deadline in nanoseconds: 15000 ms times 1000 times 1000 gives 15,000,000,000 ns, which
		// with the 500 ms sleep allows about 30 checks.
		long endTime = System.nanoTime() + (timeOutMilliSeconds * 1000 * 1000);
		
		while (System.nanoTime() < endTime) {
			// A RUNNING process state is not enough; the XML-RPC alive call must also succeed, so
			// the wait lasts until the server answers. Exceptions from that call are logged and
			// the check is retried on the next round.
			if (daemonService.getDaemon().getState() == DaemonContribution.State.RUNNING ) {
				try {
					if (xmlrpc.isDaemonAlive()) {
						Common.PrintInfo("MqttConnectorInstallationNodeContribution/awaitDaemonRunning: Daemon started succesfully.");
						return;
					}
				} catch (Exception e) {
					Common.PrintError("MqttConnectorInstallationNodeContribution/awaitDaemonRunning: Daemon not response for XMLRPC alive message! "+e.toString());
				}
			}
			Thread.sleep(500);
		}
		// A timeout is only logged; the caller is not told and goes on as if the start had
		// finished.
		Common.PrintError("MqttConnectorInstallationNodeContribution/awaitDaemonRunning: Daemon does not start in time - timeout!");
	}
	
	/**
	 * Returns true when the key was never set in the model.
	 */
	private boolean isDaemonEnabled() {
        return model.get(DAEMON_ENABLED_KEY, true);
	}
	
	/**
	 * Only stores the flag; it takes effect the next time applyDesiredDaemonStatus runs.
	 */
	public void setDaemonEnabled(Boolean enable) {
		model.set(DAEMON_ENABLED_KEY, enable);
	}
	
	public XmlRpcDaemonInterface getXmlRpcDaemonInterface() {
		return xmlrpc;
	}
	
	/**
	 * Each call creates a new keyboard input from the factory.
	 */
	public KeyboardTextInput getInputForTextField() {
		return keyboardFactory.createStringKeyboardInput();
	}
	
	public KeyboardNumberInput<Integer> getInputForIntegerField() {
		return keyboardFactory.createIntegerKeypadInput();
	}
	
	public KeyboardNumberInput<Double> getInputForDoubleField() {
		return keyboardFactory.createDoubleKeypadInput();
	}
	
	/**
	 * Each keyboard callback forwards the confirmed value to the matching view setter; no checking
	 * is done here.
	 */
	public KeyboardInputCallback<String> getCallbackForBrokerName() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(final String value) {
				view.setBrokerName(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackForHost() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(final String value) {
				view.setHost(value);
			}
		};
	}
	
	public KeyboardInputCallback<Integer> getCallbackForPort() {
		return new KeyboardInputCallback<Integer>() {
			@Override
			public void onOk(final Integer value) {
				view.setPort(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackForUsername() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(final String value) {
				view.setUsername(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackForPassword() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(final String value) {
				view.setPassword(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackForPrivateKeyFilePassword() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(final String value) {
				view.setPrivateKeyFilePassword(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackForClientId() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(final String value) {
				view.setClientId(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackForWillTopic() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(final String value) {
				view.setWillTopic(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackForWillPayload() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(final String value) {
				view.setWillPayload(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackForStopTopic() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(final String value) {
				view.setStopTopic(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackForStopPayload() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(final String value) {
				view.setStopPayload(value);
			}
		};
	}
	
	public KeyboardInputCallback<Integer> getCallbackForReconnectPeriod() {
		return new KeyboardInputCallback<Integer>() {
			@Override
			public void onOk(Integer value) {
				view.setReconnectPeriod(value);
			}
		};
	}

	public KeyboardInputCallback<Integer> getCallbackForTimeout() {
		return new KeyboardInputCallback<Integer>() {
			@Override
			public void onOk(Integer value) {
				view.setTimeout(value);
			}
		};
	}
	
	public KeyboardInputCallback<Integer> getCallbackForKeepAlive() {
		return new KeyboardInputCallback<Integer>() {
			@Override
			public void onOk(Integer value) {
				view.setKeepAlive(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackTagName(){
		return new KeyboardInputCallback<String>(){
			@Override
			public void onOk(final String value){
				view.setTagName(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackTagTopic(){
		return new KeyboardInputCallback<String>(){
			@Override
			public void onOk(final String value){
				view.setTagTopic(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackDiagDataTopicPrefix(){
		return new KeyboardInputCallback<String>(){
			@Override
			public void onOk(String value) {
				// Replaces every "@thisRobot" with the robot serial before the value reaches the
				// view, so "robots/@thisRobot/diag" becomes "robots/<serial>/diag".
				if(value.contains("@thisRobot")) {
					value = value.replace("@thisRobot", apiProvider.getSystemAPI().getRobotModel().getSerialNumber());
				}
				view.setDiagTopicPrefixValue(value);
			}
		};
	}
	
	public KeyboardInputCallback<String> getCallbackTagDefaultValue(){
		return new KeyboardInputCallback<String>(){
			@Override
			public void onOk(final String value){
				view.setTagDefaultValue(value);
			}
		};
	}
	
	public KeyboardInputCallback<Double> getCallbackForDiagDataPubPeriod() {
		return new KeyboardInputCallback<Double>() {
			@Override
			public void onOk(Double value) {
				view.setDiagDataPubPeriod(value);
			}
		};
	}
	
	/**
	 * Unsubscribes a subscribe tag while it is being edited, so the daemon no longer holds its old
	 * topic; cancelTagEditBtnClicked or saveTagBtnClicked subscribes again. The editor gets a
	 * copy, so cancelling leaves the listed tag unchanged.
	 */
	public void editTagBtnClicked(TagDataVO tag) {
		if(!tag.publish) {
			xmlrpc.mqttUnsubscribe(tag);
			String saveTaskId = xmlrpc.saveConfigAsync();
			Common.PrintInfo("save config gets this TaskID: " + saveTaskId);
		}
		
		view.showAddNewTag(new TagDataVO(tag));
	}
	
	/**
	 * The daemon is unsubscribed and the config saved only when the tag was in the list; the view
	 * is refreshed in either case.
	 */
	public void removeTagBtnClicked(TagDataVO tag) {
		if(removeTagData(tag)) {
			if(!tag.publish) {
				xmlrpc.mqttUnsubscribe(tag);
			}
			String saveTaskId = xmlrpc.saveConfigAsync();
			Common.PrintInfo("save config gets this TaskID: " + saveTaskId);
		}
		// update tag list panel
		view.setTags(appTags);
	}	
	
	public void addTagBtnClicked() {
		// A new tag gets a random UUID as guid, which saveTagData uses to tell a new tag from an
		// edit.
		view.showAddNewTag(new TagDataVO(UUID.randomUUID().toString()));
	}
	
	/**
	 * Undoes editTagBtnClicked's unsubscribe: only a tag already in the list is resubscribed, so
	 * cancelling a brand-new tag sends nothing.
	 */
	public void cancelTagEditBtnClicked(TagDataVO t) {
		if(tagGuidExist(t.guid)) {
			if(!t.publish) {
				xmlrpc.mqttSubscribe(t);
				String saveTaskId = xmlrpc.saveConfigAsync();
				Common.PrintInfo("save config gets this TaskID: " + saveTaskId);
			}
		}
		view.showTagsPanel();
	}
	
	/**
	 * After a save, subscribe tags are registered with the daemon, then the list is shown
	 * unfiltered with the filter control reset to all brokers. A failed save, from an empty broker
	 * or topic, only logs and does not switch panels.
	 */
	public void saveTagBtnClicked(TagDataVO newTag) {
		if(saveTagData(newTag)) {
			if(!newTag.publish) {
				xmlrpc.mqttSubscribe(newTag);
				Common.PrintInfo("saveTagBtnClicked - subscribing tag: " + newTag.topic);
				String saveTaskId = xmlrpc.saveConfigAsync();
				Common.PrintInfo("save config gets this TaskID: " + saveTaskId);
			}
			view.updateTagListPanel(appTags);
			showTagListPanelWithFilter(Common.ALL_BROKERS);
			view.setSelectedFilterTagsAllBrokers();
			view.showTagsPanel();
		} 
		else {
			Common.PrintInfo("saveTag, failed: " + newTag.name + ", " + newTag.guid);
		}
	}
	
	public void addDiagnosticDataBtnClicked() {
		view.showAddNewDiagnosticData(new DiagnosticDataVO());
	}
	
	public void editDiagnosticDataBtnClicked(DiagnosticDataVO diagData) {
		view.showAddNewDiagnosticData(new DiagnosticDataVO(diagData));
	}
	
	/**
	 * The daemon side of the removal happens inside removeDiagnosticData; here only the view list
	 * is reset.
	 */
	public void removeDiagnosticDataBtnClicked(DiagnosticDataVO diagData) {
		removeDiagnosticData(diagData);
		view.setDiagnosticData(getDiagnosticTagData());
	}
	
	public void cancelDiagnosticEditBtnClicked() {
		view.showDiagnosticPanel();
	}
	
	/**
	 * Clears the daemon's publish flags for the broker, then registers the config and every
	 * section again, so sections switched off in the editor stop publishing.
	 */
	public void saveDiagnosticBtnClicked(DiagnosticDataVO newDiagData, String previousBrokerName) {
		if(saveDiagData(newDiagData, previousBrokerName)) {
			xmlrpc.reset_ur_client_publish_flags(newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_PubConfig(newDiagData.pub_config);
			xmlrpc.register_ur_client_AdditionalInfoPublish(newDiagData.additional_info, newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_CalibrationDataPublish(newDiagData.calibration_data, newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_CartesianInfoPublish(newDiagData.cartesian_info, newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_ForceModeDataPublish(newDiagData.force_mode_data, newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_JointsDataPublish(newDiagData.joints_data, newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_MasterboardDataPublish(newDiagData.masterboard_data, newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_RobotModeDataPublish(newDiagData.robot_mode_data, newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_SingularityInfoPublish(newDiagData.singularity_info, newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_ToolCommunicationInfoPublish(newDiagData.tool_communication_info, newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_ToolDataPublish(newDiagData.tool_data, newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_ToolModeInfoPublish(newDiagData.tool_mode_info, newDiagData.pub_config.brokerName);
			xmlrpc.register_ur_client_VersionMessageStruct(newDiagData.version_message, newDiagData.pub_config.brokerName);
			
			String saveTaskId = xmlrpc.saveConfigAsync();
			Common.PrintInfo("save config gets this TaskID: " + saveTaskId);
			
			showDiagnosticPanelWithFilter(Common.ALL_BROKERS);
			view.setSelectedFilterDiagAllBrokers();
			view.showDiagnosticPanel();
		}
		else {
			Common.PrintInfo("save Diagnostic, failed: " + newDiagData.pub_config.brokerName);
		}
	}
	
	/**
	 * After a save the broker is initialized asynchronously and every subscribe tag, across all
	 * brokers, is sent again before the config is saved. An edited broker's old daemon entry is
	 * not removed here; syncModelBrokersWithDaemon deletes hashes it no longer finds on the next
	 * Startup.
	 */
	public void saveBrokerBtnClicked(BrokerDataVO newBroker) {
		if(saveBrokerData(newBroker)) {
			String initTaskId = xmlrpc.mqttInitializeAsync(newBroker);
			Common.PrintInfo("init gets this TaskID: " + initTaskId);
			for(TagDataVO t: appTags) {
				if(!t.publish) {
					xmlrpc.mqttSubscribe(t);
					Common.PrintInfo("saveBrokerBtnClicked - subscribing tag: " + t.topic);
				}
			}
			
			String saveTaskId = xmlrpc.saveConfigAsync();
			Common.PrintInfo("save config gets this TaskID: " + saveTaskId);
			
			view.updateBrokerListPanel(appBrokers);
			view.showBrokersPanel();
		}
		else {
			Common.PrintError("saveBroker, failed: " + newBroker.brokerName + ", " + newBroker.previousBrokerName);
		}
	}
	
	public void cancelBrokerEditBtnClicked() {
		view.updateBrokerListPanel(appBrokers);
		view.showBrokersPanel();
	}
	
	/**
	 * The editor gets a copy, so the listed broker changes only when saveBrokerData copies the
	 * fields back.
	 */
	public void editBrokerBtnClicked(BrokerDataVO broker) {
		view.showAddNewBroker(new BrokerDataVO(broker));
	}
	
	public void removeBrokerBtnClicked(BrokerDataVO broker) {
		final int option = JOptionPane.showConfirmDialog(null, getLanguagePack().getTextResource().getStringByKey("dialogDeletBrokerConfirm"), getLanguagePack().getTextResource().getStringByKey("dialogWarningName"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if(option == JOptionPane.YES_OPTION) {
			// Tags and diagnostics go first, walked backwards so that a removal does not skip the
			// next entry, then the daemon connection and entry, and the model entry last.
			for(int i = appTags.size() - 1; i >= 0; i--) {
				if(appTags.get(i).broker.equals(broker.brokerName)) {
					removeTagData(appTags.get(i));
				}
			}
			view.setTags(getTagsData());
			
			for(int i = diagnosticData.size() - 1; i >= 0; i--) {
				if(diagnosticData.get(i).pub_config.brokerName.equals(broker.brokerName)) {
					removeDiagnosticData(diagnosticData.get(i));
				}
			}
			view.setDiagnosticData(getDiagnosticTagData());			
			
			// Disconnect is requested asynchronously and the daemon entry is deleted right after,
			// by name with the flag false, without waiting for the disconnect task.
			String disconnectTaskId = xmlrpc.mqttDisconnectAsync(broker);
			Common.PrintInfo("disconnect gets this TaskID: " + disconnectTaskId);
			
			xmlrpc.mqttDeleteBroker(broker.brokerName, false);
			
			removeBrokerData(broker);
			
			String saveTaskId = xmlrpc.saveConfigAsync();
			Common.PrintInfo("save config gets this TaskID: " + saveTaskId );
		}
		else {
			Common.PrintInfo("Deleting broker cancelled.");
		}
	}
	
	public void addBrokerBtnClicked() {
		view.showAddNewBroker(new BrokerDataVO());
	}
	
	/**
	 * For Common.ALL_BROKERS the live appTags list itself goes to the view; for any other name a
	 * new filtered list is built.
	 */
	public void showTagListPanelWithFilter(String brokerNameFilter) {
		ArrayList<TagDataVO> resultTags = new ArrayList<TagDataVO>();
		if(!brokerNameFilter.equals(Common.ALL_BROKERS)) {
			for(TagDataVO tag : appTags) {
				if(tag.broker.equals(brokerNameFilter)) {
					resultTags.add(tag);
				}
			}
		}
		else {
			resultTags = appTags;
		}
		view.updateTagListPanel(resultTags);
	}

	/**
	 * Same filtering for diagnostics, matched on pub_config.brokerName.
	 */
	public void showDiagnosticPanelWithFilter(String brokerNameFilter) {
		ArrayList<DiagnosticDataVO> resultDiag = new ArrayList<DiagnosticDataVO>();
		if(!brokerNameFilter.equals(Common.ALL_BROKERS)) {
			for(DiagnosticDataVO diag : diagnosticData) {
				if(diag.pub_config.brokerName.equals(brokerNameFilter)) {
					resultDiag.add(diag);
				}
			}
		}
		else {
			resultDiag = diagnosticData;
		}
		view.updateDiagnosticTagsListPanel(resultDiag);
	}

	/**
	 * Zips the top-level files of the log folder onto the first directory under /media/, named as
	 * the serial, an underscore and a yyyy-MM-dd_HH-mm-ss timestamp. Returns true only when
	 * zipping reported success and the zip file exists afterwards; a missing log folder, no media
	 * directory or any exception gives false.
	 */
	public Boolean exportLog() {
		try {
			// Create File Connection to Logs folder
			File logsDirectory = new File("/var/4Each/mqtt-connector/", "/Log/");
			Common.PrintInfo("MQTTConnectorInstallationNodeContribution/exportLog: logsDirectory full path: " + logsDirectory.getAbsolutePath());
			
			if(logsDirectory.isDirectory() && logsDirectory.exists()) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
				Timestamp timestamp = new Timestamp(System.currentTimeMillis());
				
				String zipFileName = apiProvider.getSystemAPI().getRobotModel().getSerialNumber() + "_" + sdf.format(timestamp) + ".zip";
			    
			    Common.PrintInfo("MQTTConnectorInstallationNodeContribution/exportLog: Searching for flash drives");
			    List<String> flashDrives = new ArrayList<String>();
			    for (final File file : new File("/media/").listFiles()) {
			        if (file.isDirectory()) {
			            flashDrives.add(file.getAbsolutePath());
			            Common.PrintInfo("MQTTConnectorInstallationNodeContribution/exportLog: Flash drive found: " + file.getAbsolutePath());
			        }
			    }
			    //If flash drive is available export zip file, otherwise return false
			    if(flashDrives.size() > 0) {

			    	// Only the first media directory is used when several exist.
			    	String selectedFlash = flashDrives.get(0);


			    	File zipPath = new File (selectedFlash,zipFileName);
			    	Common.PrintInfo("MQTTConnectorInstallationNodeContribution/exportLog: Sending params to zip, selected flash drive path: " + zipPath.toString());
			    	
			    	Boolean zipResult = zipDirectory(logsDirectory, zipPath.toString());
			    	Boolean result = zipPath.exists() && zipResult;
			    	Common.PrintInfo("MQTTConnectorInstallationNodeContribution/exportLog: Export successful. Returning " + result.toString());
			    	return result;
						
		    	}
			    else {
			    	Common.PrintError("MQTTConnectorInstallationNodeContribution/exportLog: No flash drives found, returning false.");
			    	return false;
			    }	

			}
			else {
				Common.PrintError("MQTTConnectorInstallationNodeContribution/exportLog: logsDirectory does not exist, export failed.");
				return false;
			}
		} catch (Exception e) {
			System.out.println("error: " + e);
		}
		return false;
	}
	
	/**
	 * Adds each regular file directly under dir as an entry named relative to dir; subdirectories
	 * are not entered. Returns false on IOException, which can leave a partly written zip file
	 * behind.
	 */
	private Boolean zipDirectory (File dir, String zipFileName) {
			    
        try {

	        List<String> logFiles = new ArrayList<String>();
	        for (final File file : dir.listFiles()) {
		        if (file.isFile()) { 
		            logFiles.add(file.getAbsolutePath());
		            Common.PrintInfo("MQTTConnectorInstallationNodeContribution/zipDirectory: Log file found: " + file.getAbsolutePath());
		        }	    	
	        }
	        
	        FileOutputStream fos = new FileOutputStream(zipFileName);
            ZipOutputStream zos = new ZipOutputStream(fos);

            for (String filePath: logFiles) {
            	Common.PrintInfo("MQTTConnectorInstallationNodeContribution/zipDirectory: Zipping " + filePath);
            	//for ZipEntry we need to keep only relative file path, so we used substring on absolute path
                ZipEntry ze = new ZipEntry(filePath.substring(dir.getAbsolutePath().length()+1, filePath.length()));
                zos.putNextEntry(ze);
                //read file and write to zip output stream
                FileInputStream fis = new FileInputStream(filePath);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
                fis.close();
            }
            //close zip output stream 
            zos.close();
            fos.close();
            Common.PrintInfo("MQTTConnectorInstallationNodeContribution/zipDirectory: Closing stream " + zipFileName);
            
        } 
        catch (IOException e) {
            e.printStackTrace();
            Common.PrintError("MQTTConnectorInstallationNodeContribution/zipDirectory: Zipping file failed.");
            return false;
        }
        
        return true;
	}
	
	/**
	 * The model and view are updated only when the daemon accepts the level, so with the daemon
	 * down the stored level stays as it was.
	 */
	public void setLogLevel(LogLevelEnum logLevel) {
		long start = System.currentTimeMillis();
		if(xmlrpc.setLogLevel(logLevel)) {
			DataModelHelper.setLogLevel(logLevel);
			view.setLogLevel(logLevel);
		}
		Common.PrintInfo("setLogLevel called... took: " + (System.currentTimeMillis() - start));
	}
	
	/**
	 * Changes only the stored flag; the debug textmsg lines appear in the script from the next
	 * generateScript on, since they are decided while the script is written.
	 */
	public void setParseDebug(boolean val) {
		DataModelHelper.setParseDebug(val);
	}
}
