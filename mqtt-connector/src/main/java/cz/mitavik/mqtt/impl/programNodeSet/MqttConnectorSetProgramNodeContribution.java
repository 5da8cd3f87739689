/*
 * Backs a program node that publishes one value to an MQTT topic when the robot program runs. On
 * opening, or when asked whether it is defined, it loads brokers and tags, keeps only tags with
 * the publish flag and the brokers that own one, and restores the node's settings from a
 * '#'-joined record in the node's data model. View listeners and keyboard or position callbacks
 * edit the shared `data` object, and each saves the whole record back through the undo/redo
 * manager. generateScript rereads the record and writes one publish call between two sync() lines.
 * The selected variable is stored under its own model key, apart from the record.
 */
package cz.mitavik.mqtt.impl.programNodeSet;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;
import com.ur.urcap.api.domain.variable.VariableModel;

import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.helpers.DataModelHelper;
import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.listeners.TagDefListener;
import cz.mitavik.mqtt.impl.listeners.VariableSelectorListener;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.SetProgramDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * Implements the tag and variable listener interfaces itself, so broker, tag and variable events
 * all edit the one `data` object held here and then save it.
 */
public class MqttConnectorSetProgramNodeContribution implements ProgramNodeContribution, TagDefListener, VariableSelectorListener {	
		
	/* Base ScRef */
	private final ProgramAPIProvider programApiProvider;
	private final UndoRedoManager undoRedoManager;
	private final KeyboardInputFactory keyboardFactory;	
	private final MqttConnectorSetProgramNodeView view;		
	private final DataModel model;
	private final VariableModel variableModel;
	private final UserInteraction ui;
	
	/**
	 * Set in openView by validateLicenseKey and passed to view.updateGuiStructure; stays false
	 * until the view has been opened once.
	 */
	private boolean validLicense = false;
	
	/* Constants definition */
	private static final String SELECTED_VARIABLE = "selectedVariable"; 
	/**
	 * Model key of the '#'-joined settings record written by saveProgramData and parsed by
	 * getProgramData; the Variable object itself is stored separately under SELECTED_VARIABLE.
	 */
	private static final String DATA = "data";
	
	/* Storage containers */
	private ArrayList<BrokerDataVO> brokers;
	/**
	 * After openView or isDefined this holds only publish tags; getTag, getTitle, tagChanged and
	 * the broker filter search this list, so a tag without the publish flag is never found by guid
	 * or name.
	 */
	private ArrayList<TagDataVO> appTags;
	/**
	 * Hold the last results of the two filter methods; openView assigns the returned lists to
	 * brokers and appTags, so they are the same list objects.
	 */
	private ArrayList<BrokerDataVO> selectedBrokers;
	private ArrayList<TagDataVO> selectedTags;
	/**
	 * Working copy of the node settings, read from the model in openView and isDefined; every
	 * setter and callback changes it and then writes the whole record back.
	 */
	private SetProgramDataVO data;
	
	
	/**
	 * Only caches API handles; no model data is read until openView or isDefined runs.
	 */
	public MqttConnectorSetProgramNodeContribution(ProgramAPIProvider apiProvider, MqttConnectorSetProgramNodeView view, DataModel model) {
		this.programApiProvider = apiProvider;
		this.undoRedoManager = apiProvider.getProgramAPI().getUndoRedoManager();
		this.keyboardFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
		this.view = view;
		this.model = model;
		this.variableModel = programApiProvider.getProgramAPI().getVariableModel();
		this.ui = apiProvider.getUserInterfaceAPI().getUserInteraction();
	}

	@Override
	public void openView() {
		
		Common.PrintDebug("MqttConnectorSetProgramNodeContribution/openView() - BEGIN");		
		brokers = DataModelHelper.getBrokersData();
		appTags = DataModelHelper.getTagsData();			
		brokers = getBrokersWhereExistsPublish();
		appTags = getPublishTags();	
		// Must follow the tag filtering, since getProgramData resolves the saved guid against
		// appTags; a tag that has lost its publish flag comes back as a blank tag with a random
		// guid.
		data = getProgramData();			
		validLicense = validateLicenseKey();
		// Builds the GUI structure for the license state before the lists and values are filled
		// in.
		view.updateGuiStructure(validLicense);	
		view.setBrokers(brokers);		
		view.setTags(appTags);
		view.setVariables(variableModel.getAll());
		view.populateData(data);									
		Common.PrintDebug("MqttConnectorSetProgramNodeContribution/openView() - END");		
	}

	@Override
	public void closeView() {			
		Common.PrintDebug("MqttConnectorSetProgramNodeContribution/closeView()");
		// Writes the record once more on close; each edit has already saved it, so this repeats
		// the latest state.
		saveData(data);
	}

	@Override
	public String getTitle() {
		// The title becomes "<tag> := <source>" only when the stored tag's name matches a publish
		// tag; for example tag "speed" with value text "12" gives "speed := 12", while empty value
		// text falls back to the default title.
		String defaultTitle = MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("programMQTTSetTitle");
		if (data != null && data.tagData != null) {
			String tagName = "";
			ArrayList<TagDataVO> tags = appTags;
			for(int i=0;i<tags.size();i++) {
				if(tags.get(i).name.equals(data.tagData.name)) tagName = tags.get(i).name + " := ";
			}		
			if(tagName.isEmpty()) return defaultTitle;
						
			if(data.assignFromVariable) {
				// Reads the variable stored under SELECTED_VARIABLE rather than
				// data.selectedVariable, so the title follows the model key, not the working copy.
				if(getSelectedVariable()!=null) {
					return tagName + getSelectedVariable().getDisplayName();
				} else return defaultTitle;
			}
			else if(data.assignFromActualTcpPose) 			{
				return tagName + "get_actual_tcp_pose()";
			}
			else if(data.assignFromPose) 					{
				return tagName + data.pose;
			}
			else if(data.valueText.equals("")) return defaultTitle;
			else return tagName + data.valueText;			
		}	
		return defaultTitle; 
	}
	
	/*
	 * #-------------------------------------------------------------------#
	 * #------------ FUNCTIONS USED TO PREPAIR RECORDS FOR VIEW -----------#
	 * #-------------------------------------------------------------------#
	 */
	public ArrayList<BrokerDataVO> getBrokersWhereExistsPublish() {
		// Keeps each broker once if at least one publish tag names it, the inner break stopping at
		// the first match; the list is rebuilt on each call and stored in selectedBrokers.
		selectedBrokers = new ArrayList<BrokerDataVO>();
		for(BrokerDataVO broker : brokers) {
			for(TagDataVO tag : appTags) {
				if(broker.brokerName.equals(tag.broker) && tag.publish) {
					selectedBrokers.add(broker);
					break;
				}
			}
		}
		return selectedBrokers;
	}	
	
	public ArrayList<TagDataVO> getPublishTags() {
		// Keeps publish tags in their original order in a new list, also stored in selectedTags.
		selectedTags = new ArrayList<TagDataVO>();
		for(TagDataVO tag : appTags) {
			if(tag.publish) selectedTags.add(tag);
		}
		return selectedTags;
	}		
	
	/**
	 * Linear search by guid over the publish tags; logs an error and returns null when none
	 * matches, which getProgramData replaces with a blank tag.
	 */
	public TagDataVO getTag(String guid) {
		for(TagDataVO tag : appTags) {
			if(tag.guid.equals(guid))
				return tag;
		}
		Common.PrintError("TAG: "+guid+" has not been found.");
		return null;
	}
	
	public boolean isDefined() {
		// Reloads tags, brokers and data the same way openView does, so the check does not depend
		// on openView having run.
		brokers = DataModelHelper.getBrokersData();
		appTags = DataModelHelper.getTagsData();			
		brokers = getBrokersWhereExistsPublish();
		appTags = getPublishTags();	
		data = getProgramData();	
		
		String defaultTitle = MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("programMQTTSetTitle");
		String currentTitle = getTitle();
		// Defined only when the installation node is defined and getTitle produced something other
		// than the default, that is a publish tag is chosen and its source yields a non-empty
		// text.
		if((getInstallation().isDefined() && !Objects.equals(defaultTitle, currentTitle))) return true;
		else return false;
	}
	
	public void generateScript(ScriptWriter writer) {
		// Rereads the model instead of using `data`, so the script depends only on stored state.
		SetProgramDataVO nodeData = getProgramData();	
		String finalVal = "";
		// The radio setters keep exactly one assign flag true; this chain checks TCP pose, pose,
		// variable and then falls back to the literal value text, sent as a quoted string with \ and
		// " escaped.
		if(nodeData.assignFromActualTcpPose) finalVal = "to_str(get_actual_tcp_pose())"; 
		else if(nodeData.assignFromPose) finalVal = "to_str("+nodeData.pose+")";
		else if(nodeData.assignFromVariable) finalVal = "to_str("+nodeData.selectedVariable.getDisplayName()+")";
		else finalVal = "\""+nodeData.valueText.replace("\\", "\\\\").replace("\"", "\\\"")+"\"";
		
		// Retain is taken from the tag definition, not from the node; QoS goes out as the enum's
		// ordinal number.
		String retainS = nodeData.tagData.retain ? "True" : "False";
		writer.appendLine("sync()");
		// With publish-on-stop set, the same call is written whether or not the timeout box is
		// ticked; the timeout only reaches mqtt_publish, and an unticked box sends 5000. Example:
		// topic "a/b", broker "b1", value text 12, QoS ordinal 1, retain false, no timeout gives
		// mqtt_node_set_result = mqtt_rpcf.mqtt_publish("a/b", "12", 1, False, 5000, "b1").
		if(nodeData.timeoutIsSelected) {
			if(nodeData.publishOnStop) 
				writer.appendLine("mqtt_node_publish_on_stop_result = mqtt_set_publish_on_stop(\""+nodeData.tagData.topic+"\", "+finalVal+", "+nodeData.tagData.qos.ordinal()+", "+retainS+", "+"\""+nodeData.tagData.broker+"\""+")");
			else
				writer.appendLine("mqtt_node_set_result = mqtt_rpcf.mqtt_publish(\""+nodeData.tagData.topic+"\", "+finalVal+", "+nodeData.tagData.qos.ordinal()+", "+retainS+", "+nodeData.timeoutValue+", "+"\""+nodeData.tagData.broker+"\""+")");
		} else {
			if(nodeData.publishOnStop) 
				writer.appendLine("mqtt_node_publish_on_stop_result = mqtt_set_publish_on_stop(\""+nodeData.tagData.topic+"\", "+finalVal+", "+nodeData.tagData.qos.ordinal()+", "+retainS+", "+"\""+nodeData.tagData.broker+"\""+")");
			else
				writer.appendLine("mqtt_node_set_result = mqtt_rpcf.mqtt_publish(\""+nodeData.tagData.topic+"\", "+finalVal+", "+nodeData.tagData.qos.ordinal()+", "+retainS+", "+5000+", "+"\""+nodeData.tagData.broker+"\""+")");
		}
		writer.appendLine("sync()");
	}
	
	public void saveData(SetProgramDataVO data) {				
		saveProgramData(data);
	}
	
	/**
	 * Records the model change with the undo/redo manager so it can be undone; does the same as
	 * saveSelectedVariable.
	 */
	public void setSelectedVariable(final Variable var) {	
		undoRedoManager.recordChanges(new UndoableChanges() {		
			public void executeChanges() {
				model.set(SELECTED_VARIABLE, var);			
			}
		});		
	}	
	
	private Variable getSelectedVariable() {		
		// Null when nothing has been stored under the key.
		return model.get(SELECTED_VARIABLE, (Variable) null);		
	}	
	
	private MqttConnectorInstallationNodeContribution getInstallation() {		
		// Returns the installation contribution whose isDefined gates this node's isDefined.
		return programApiProvider.getProgramAPI().getInstallationNode(MqttConnectorInstallationNodeContribution.class);
	}		
	
	public KeyboardTextInput getInputForTextField() {
		return keyboardFactory.createStringKeyboardInput();		
	}
	
	public KeyboardNumberInput<Integer> getInputForValueTextField() {
		return keyboardFactory.createIntegerKeypadInput();
	}
		
	public void getPoseUI() {
		// Opens the robot position screen; on OK the pose is cut to two decimals by parsePose,
		// shown in the view and saved.
		ui.getUserDefinedRobotPosition(new RobotPositionCallback() {

			@Override
			public void onOk(Pose pose, JointPositions q) {
				
				data.pose = parsePose(pose.toString());							
				view.setPoseValue(data.pose);
				saveData(data);
			}			
		});
	}
	
	public KeyboardInputCallback<String> getCallbackValueInput() {
		// The returned callbacks write into `data`, so they must only fire after openView or
		// isDefined has set it.
		return new KeyboardInputCallback<String>() {
			public void onOk(String value) {
				data.valueText = value;
				view.setValueTextField(value);
				saveData(data);
			}
		};
	}
	
	public KeyboardInputCallback<Integer> getCallbackTimeoutInput() {
		return new KeyboardInputCallback<Integer>() {
			public void onOk(Integer value) {
				data.timeoutValue = value;
				view.setTimeOutValue(data.timeoutValue);
				saveData(data);
			}
		};
	}	
	
	/*
	 * ##########################################################
	 * ################## program data saving ###################
	 * ##########################################################
	 */
	private void saveProgramData(final SetProgramDataVO data) {		
		// The record and the selected variable are written inside one undoable change.
		undoRedoManager.recordChanges(new UndoableChanges() {
			public void executeChanges() {
				// Fields are joined by '#' in a fixed order of eleven, with no escaping, and
				// getProgramData reads them back by position (a value text holding '#' is joined
				// back); keep both sides in step when adding or moving a field.
				String record = data.tagData.guid+"#"+data.valueText+"#"+data.pose+"#"+data.timeoutIsSelected+"#"+data.publishOnStop+"#"+data.timeoutValue+"#"
						  +data.assignFromVariable+"#"+data.assignFromValue+"#"+data.assignFromPose+"#"+data.assignFromActualTcpPose+"#"+data.selectedVariable;
				model.set(DATA, record);
                saveSelectedVariable(data.selectedVariable);
			}
		});
	}
	
	public SetProgramDataVO getProgramData() {
		 // An empty record returns the fresh object unchanged, so defaults come from
		 // SetProgramDataVO.
		 SetProgramDataVO data = new SetProgramDataVO();
		 String record = model.get(DATA, "");
		 if(record.equals("")) return data;
		 
		 // The -1 limit keeps trailing empty fields, so "g##p[0.00,...]#..." still yields an empty
		 // fields[1] and the later indexes stay in place.
		 String fields[] = record.split("#", -1);
		 // A value text holding '#' spans several fields: they are joined back, and the nine
		 // fields after it keep their places.
		 if(fields.length > 11) {
			 // Example: value text "a#b" makes twelve fields; the last eleven are copied, then
			 // slot 0 gets the guid back and slot 1 becomes fields 1 and 2 joined, "a#b".
			 String rejoined[] = Arrays.copyOfRange(fields, fields.length - 11, fields.length);
			 rejoined[0] = fields[0];
			 rejoined[1] = String.join("#", Arrays.copyOfRange(fields, 1, fields.length - 9));
			 fields = rejoined;
		 }
		
		 // A guid not among the publish tags gives a new blank tag with a random guid, so tagData
		 // is set whenever a non-empty record is read.
		 data.tagData = getTag(fields[0])==null ? new TagDataVO(UUID.randomUUID().toString()) : getTag(fields[0]); 
		 data.valueText = fields[1];
		 data.pose = fields[2];
		 data.timeoutIsSelected = Boolean.valueOf(fields[3]);
		 data.publishOnStop = Boolean.valueOf(fields[4]);
		 // Throws NumberFormatException if the stored timeout field is not an integer.
		 data.timeoutValue = Integer.parseInt(fields[5]);
		 data.assignFromVariable = Boolean.valueOf(fields[6]);
		 data.assignFromValue = Boolean.valueOf(fields[7]);
		 data.assignFromPose  = Boolean.valueOf(fields[8]);
		 data.assignFromActualTcpPose = Boolean.valueOf(fields[9]);
		 // The variable comes from its own model key; the record's eleventh field is not read
		 // back.
		 data.selectedVariable = getSelectedVariable();										
		 
		 return data;
	}		
	
	public void showTagListPanelWithFilter(String brokerNameFilter) {
		ArrayList<TagDataVO> resultTags = new ArrayList<TagDataVO>();
		
		// Any filter other than ALL_BROKERS keeps only tags whose broker name matches exactly;
		// ALL_BROKERS passes the publish list itself, not a copy.
		if(!brokerNameFilter.equals(Common.ALL_BROKERS)) {
			for(TagDataVO tag : appTags) {
				if(tag.broker.equals(brokerNameFilter)) {
					resultTags.add(tag);
				}
			}				
		} else {
			resultTags = appTags;
		}
		
		view.setTags(resultTags);
	}	
	
	public void saveSelectedVariable(final Variable var){
		undoRedoManager.recordChanges(new UndoableChanges(){
			public void executeChanges(){
				model.set(SELECTED_VARIABLE, var);
			}
		});
	}

	/* VariableSelectorListener */
	@Override
	public void selectVariable(Variable v) {
		// Saving also writes SELECTED_VARIABLE, which getTitle and getProgramData read.
		data.selectedVariable = v;
		view.setSelectedVariable(v);
		saveData(data);
	}
	
	/* TagDefListener */
	@Override
	public void brokerChanged(String brokerName) {
		if(brokerName.equals(Common.ALL_BROKERS)) {
			// Choosing all brokers replaces the chosen tag with a blank tag under a random guid;
			// any other broker name keeps the current tag, even one of another broker.
			data.tagData = new TagDataVO(UUID.randomUUID().toString());
		}
		showTagListPanelWithFilter(brokerName);
		saveData(data);
	}
	
	@Override
	public void tagChanged(String tagName) {
		// An empty name resets to a blank tag; otherwise the last publish tag with that name wins,
		// and an unknown name leaves the previous tag in place.
		if(tagName.equals("")) {
			data.tagData = new TagDataVO(UUID.randomUUID().toString());
		}
		for(TagDataVO t : appTags) {
			if(t.name.equals(tagName)) {
				data.tagData = t;
				view.populateTagData(t);
			}
		}	
		saveData(data);
	}
	
	@Override
	public void createNewVariable() {
		try {
			// Creates a global variable named "var", stores it and refreshes the variable list;
			// the record is not rewritten here, and on VariableException only the stack trace is
			// printed.
			final GlobalVariable gv = variableModel.getVariableFactory().createGlobalVariable("var");							
			undoRedoManager.recordChanges(new UndoableChanges(){
				public void executeChanges(){
					model.set(SELECTED_VARIABLE, gv);
				}
			});
			data.selectedVariable = gv;
			view.setVariables(variableModel.getAll());
		} catch (VariableException e) {
			e.printStackTrace();
		}	
	}
	
	public void setSelectedAssignFromVarRadioBtn() {	
		// Each of these four setters turns one source flag on and the other three off, so exactly
		// one is set before saving.
		data.assignFromVariable = true;
		data.assignFromValue = false;
		data.assignFromPose = false;
		data.assignFromActualTcpPose = false;
		saveData(data);
	}
	
	public void setSelectedAssignFromValueRadioBtn() {
		data.assignFromVariable = false;
		data.assignFromValue  = true;
		data.assignFromPose = false;
		data.assignFromActualTcpPose = false;
		saveData(data);
	}	
	
	public void setSelectedAssignFromPoseRadioBtn() {
		data.assignFromVariable = false;
		data.assignFromValue  = false;
		data.assignFromPose = true;
		data.assignFromActualTcpPose = false;
		saveData(data);
	}
	
	public void setSelectedAssignFromActualTcpPoseRadioBtn() {
		data.assignFromVariable = false;
		data.assignFromValue  = false;
		data.assignFromPose = false;
		data.assignFromActualTcpPose = true;
		saveData(data);
	}
	
	public void setTimeoutChecked(boolean val) {
		data.timeoutIsSelected = val;
		saveData(data);
	}
	
	public void publishOnStopChecked(boolean val) {
		data.publishOnStop = val;
		saveData(data);
	}

	private String parsePose(String pose) {
		/*
		 * p[-0.6790798243687252,-0.21142881535279105,0.3589345771165272,2.2242488051355127,2.2935476240221733,-0.004765312034932763] 
		 */
		String defaultVal = "p[0.0,0.0,0.0,0.0,0.0,0.0]";
		// ROOT symbols give '.' as decimal point whatever the locale, so the commas between values
		// stay unambiguous; DOWN truncates toward zero, e.g. -0.67907982 becomes -0.67 and
		// 2.2935476 becomes 2.29.
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
		df.setRoundingMode(RoundingMode.DOWN);
		
		// Passes the TCP pose call through unchanged.
		if(pose.equals("get_actual_tcp_pose()")) return "get_actual_tcp_pose()";
		
		if(pose.length()<3) return defaultVal;
		
		if(pose.startsWith("p[") && pose.endsWith("]")) {
			pose = pose.substring(2, pose.length()-1);
			String values[] = pose.split(",");
		
			// Anything other than exactly six comma-separated numbers inside p[...], or a value
			// Float cannot parse, gives the default pose.
			if(values.length!=6) return defaultVal;
			String newPose = "p[";
			for(int i=0;i<values.length;i++){
				try {
					// Parsing as float first keeps about seven significant digits before
					// formatting to two decimals.
					newPose+=df.format(Float.parseFloat(values[i]));
					if(i!=values.length-1) newPose+=",";
				} catch(Exception e) {
					System.out.println(e.getMessage());
					return defaultVal;
				}
			}
			newPose+="]";
			return newPose;
		} 
		else return defaultVal;	
		

	}
	
	/*
	 * License functions defined here
	 */
	
	public String getRobotSerialNumber() {
		return this.programApiProvider.getSystemAPI().getRobotModel().getSerialNumber();
	}
	
	public boolean validateLicenseKey() {
		String robotSerial = getRobotSerialNumber();
		
		// True when the serial equals the designated serial, or when the designated serial is
		// "URSim" and the robot serial ends in "9999"; otherwise the view is built for the
		// unlicensed state.
		if(Common.URCAP_DESIGNATED_SERIAL.equals(robotSerial) || (Common.URCAP_DESIGNATED_SERIAL.equals("URSim") && robotSerial.endsWith("9999"))) return true;
		else return false;
	}		
}
