/*
 * Backs a program node that either assigns the latest MQTT message on a subscribe tag's topic to a
 * global variable, or blocks until that value compares true against a constant or a variable.
 * openView and isDefined reload brokers and tags from DataModelHelper, keep only subscribe
 * (non-publish) tags and the brokers that own one, then rebuild the shared `data` object from the
 * '#'-delimited record in the node's data model. The view's listener callbacks change `data` and
 * store it at once as undoable changes. generateScript reads the stored record again and emits
 * URScript calling mqtt_get_message or mqtt_get_parsed_message.
 */
package cz.mitavik.mqtt.impl.programNodeGet;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;
import com.ur.urcap.api.domain.variable.VariableModel;

import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.helpers.DataModelHelper;
import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.listeners.TagDefListener;
import cz.mitavik.mqtt.impl.listeners.VariableSelectorListener;
import cz.mitavik.mqtt.impl.listeners.WaitForValueListener;
import cz.mitavik.mqtt.impl.vo.BrokerDataVO;
import cz.mitavik.mqtt.impl.vo.GetProgramDataVO;
import cz.mitavik.mqtt.impl.vo.TagDataVO;
import cz.mitavik.mqtt.impl.vo.enums.TypeEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import javax.swing.JTextField;

/**
 * Contribution of the MQTT Get program node.
 */
public class MqttConnectorGetProgramNodeContribution implements ProgramNodeContribution, TagDefListener, VariableSelectorListener, WaitForValueListener{

	/**
	 * Data model keys: DATA holds the string record, while the two Variable keys hold variable
	 * objects stored apart from that record.
	 */
	private static final String SELECTED_VARIABLE = "selectedVariable";
	private static final String WAIT_FOR_VARIABLE = "waitForVariable";
	private static final String DATA = "data";
		
	private final ProgramAPIProvider programApiProvider;
	private final UndoRedoManager undoRedoManager;
	private final KeyboardInputFactory keyboardFactory;
	private final MqttConnectorGetProgramNodeView view;
	private final DataModel model;
	private final VariableModel variableModel;
	
	/**
	 * Recomputed on each openView from the robot serial number and passed to the view to pick its
	 * GUI structure.
	 */
	private boolean validLicense = false;
	
	/**
	 * After openView or isDefined these hold only brokers that own a subscribe tag and only
	 * subscribe tags.
	 */
	private ArrayList<BrokerDataVO> brokers ;
	private ArrayList<TagDataVO> appTags;

	/**
	 * Replaced on every call of the two filter methods, whose results are then assigned to brokers
	 * and appTags.
	 */
	private ArrayList<BrokerDataVO> selectedBrokers;
	private ArrayList<TagDataVO> selectedTags;
	
	/**
	 * Working node data shared by all UI callbacks; it is null until openView or isDefined loads
	 * it.
	 */
	private GetProgramDataVO data;
	
	public MqttConnectorGetProgramNodeContribution(ProgramAPIProvider apiProvider, MqttConnectorGetProgramNodeView view,
			DataModel model) {
		this.programApiProvider = apiProvider;
		this.undoRedoManager = programApiProvider.getProgramAPI().getUndoRedoManager();
		this.keyboardFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
		this.view = view;
		this.model = model;
		this.variableModel = programApiProvider.getProgramAPI().getVariableModel();
	}
	
	/**
	 * Vrati len tie Brokery, ktore z datoveho modelu existuju a zaroven ku nim je aspon jeden subscribe tag.
	 * @return 
	 */
	public ArrayList<BrokerDataVO> getBrokersWhereExistsSubscribe(){
		
		// The inner break adds each broker at most once, at its first subscribe tag, and keeps the
		// order of brokers.
		selectedBrokers = new ArrayList<BrokerDataVO>();
		for(BrokerDataVO broker : brokers){
			// preiteruj vsetky tagy v appTags
			for(TagDataVO tag : appTags){
				if (broker.brokerName.equals(tag.broker) && !tag.publish) {
					selectedBrokers.add(broker);
					// jakmile mam k nemu aspon jeden subscribe tag, prejdem na dalsi broker
					break;
				}
			}
		}
		// vrati mi pole len tych brokerov, ktore maju pod sebou subscribnite tags
		return selectedBrokers;
	}
	
	/**
	 * Vrati len tagy, ktore su len Subscribe.
	 * @return
	 */
	public ArrayList<TagDataVO> getSubscribeTags(){
		
		// Keeps the original order of appTags.
		selectedTags = new ArrayList<TagDataVO>();
		// preiteruj vsetky tagy v appTags
		for(TagDataVO tag : appTags){
			if(!tag.publish){
				selectedTags.add(tag);
			}
		}
		return selectedTags;
	}
	
	/**
	 * Linear search by guid that returns the first match; null tells getProgramData the stored tag
	 * is no longer among the filtered tags.
	 */
	public TagDataVO getTag(String tagGuid){
		for(TagDataVO tag : appTags){
			if(tag.guid.equals(tagGuid)){
				return tag;
			}
		}
		return null;
	}
	
	// refresh views
	@Override
	public void openView() {
		
		// getProgramData must run after appTags is narrowed, because getTag searches appTags; a
		// stored tag that was deleted or is now publish becomes an empty placeholder tag.
		brokers = DataModelHelper.getBrokersData();
		appTags = DataModelHelper.getTagsData();
		brokers = getBrokersWhereExistsSubscribe();
		appTags = getSubscribeTags();
		
		data = getProgramData();
		validLicense = validateLicenseKey();
		
		view.updateGuiStructure(validLicense);
		view.setBrokers(brokers);
		view.setTags(appTags);
		
		// Offers every variable in the program's variable model, not only globals.
		view.setVariables(variableModel.getAll());
		
		view.populateData(data);
	}
	

	public void closeView() {
		// ulozen data.
		saveData(data);
	}
	

	/**
	 * The name to be view on the Tool Tree.
	 */
	@Override
	public String getTitle() {
		// Falls back to this default whenever the node is unconfigured or its stored tag or needed
		// variable cannot be found.
		String defaultTitle = MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("programMQTTGetTitle");
		if(data == null || data.tagData == null){				// pri prvotnom vlozeni Node
			return defaultTitle;
		}
		// Tags are matched by name and the last match wins; an empty result means the stored tag
		// is not among the current subscribe tags.
		String tagName = "";
		for(TagDataVO t : appTags){
			if(t.name.equals(data.tagData.name)){
				tagName = t.name;
			}
		}
		if(tagName.isEmpty()){
			return defaultTitle;
		}else{
			// Assign mode gives e.g. "counter := temp"; a constant wait gives "Wait temp <op> 5";
			// a variable wait names the variable instead of the value.
			if(data.assignToVariable){															// (global var) := $tagName
				if(getSelectedVariable() != null){
					return getSelectedVariable().getDisplayName() + " := " + tagName;
				}
				return defaultTitle;
			}else{
				if(data.waitForTheValueConstant){
					String value = data.value;
					// Boolean constants stored as "true"/"false" are shown capitalised, matching
					// the script literals.
					if(data.tagData.type.equals(TypeEnum.BOOLEAN) && value.equals("true")){
						value = "True";
					}else if(data.tagData.type.equals(TypeEnum.BOOLEAN) && value.equals("false")){
						value = "False";
					}
					return "Wait " + tagName + " " + data.operator + " " + value;
				}else{
					if(getWaitForVariable() != null){
						return "Wait " + tagName + " " + data.operator + " " + getWaitForVariable().getDisplayName();
					}
					return defaultTitle;
				}
			}
		}
	}


	@Override
	public boolean isDefined(){
		// Repeats the openView loading so definedness can be judged even when the view has not
		// been opened.
		brokers = DataModelHelper.getBrokersData();
		appTags = DataModelHelper.getTagsData();
		brokers = getBrokersWhereExistsSubscribe();
		appTags = getSubscribeTags();
		data = getProgramData();
		String defaultTitle = MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("programMQTTGetTitle");
		// The node counts as defined only when getTitle produced something other than the default
		// title.
		if(defaultTitle == this.getTitle()){
			return false;
		}
		return true;
	}

	/**
	 * Generate the appropriate statement for this node. 
	 * 
	 * vystup do scriptu
	 */
	@Override
	public void generateScript(ScriptWriter writer) {
		// Reads the record straight from the data model instead of using the working `data` field.
		GetProgramDataVO nodeData = getProgramData();
		String defVal = nodeData.tagData.defaultValue;
		// osetri stejny datovy typ
		String value = nodeData.value;
		// Strings are quoted for the script, e.g. value abc becomes "abc". Booleans become True or
		// False; other values go in as typed. A wait for a variable compares with its name.
		if (nodeData.tagData.type.equals(TypeEnum.STRING)) {
			defVal = "\"" + defVal + "\"";
			value = "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		} else {
			if (nodeData.tagData.type.equals(TypeEnum.BOOLEAN)) {
				if (value.equals("true")) {
					value = "True";
				} else if (value.equals("false")) {
					value = "False";
				}
			}
		}
		// When waiting for a variable, its display name replaces the constant, so the script
		// compares against that variable.
		if (!nodeData.waitForTheValueConstant && nodeData.waitForValueVariable != null) {
			value = nodeData.waitForValueVariable.getDisplayName();
		}
		
		// UI operator symbols to script operators
		String operator = nodeData.operator;
		// Any operator string not matched here is written into the script unchanged.
		if (operator.equals("\u225f")) {
			operator = "==";
		} else if (operator.equals("\u2260")) {
			operator = "!=";
		} else if (operator.equals("\u2265")) {
			operator = ">=";
		} else if (operator.equals("\u2264")) {
			operator = "<=";
		}
		
		// The sync() calls make the robot program yield a control cycle around the MQTT read.
		writer.appendLine("sync()");
		if(nodeData.assignToVariable){
			// Chcem do danej premennej zapisat MQTT response.
			if (nodeData.tagData.type.equals(TypeEnum.STRING)) {
				// Example: variable x, topic "t", broker "b" gives global x =
				// mqtt_get_message("t", "b").
				writer.appendLine("global " + nodeData.selectedVariable.getDisplayName() + " = " + "mqtt_get_message" + "(" + "\"" + nodeData.tagData.topic + "\", " + "\"" + nodeData.tagData.broker + "\"" + ")");
			}else{
				// Non-string tags use the parsed call, which is also given the tag's default
				// value.
				writer.appendLine("global " + nodeData.selectedVariable.getDisplayName() + " = " + "mqtt_get_parsed_message" + "(" + "\"" + nodeData.tagData.topic + "\", " + defVal + ", " + "\"" + nodeData.tagData.broker + "\"" + ")");
			}
			writer.appendLine("sync()");
		}else{
			if (nodeData.tagData.type.equals(TypeEnum.STRING)) {
				// whileNot opens a loop that runs while the comparison is false; the sync() inside
				// yields each cycle and end() closes it, e.g. while not
				// mqtt_get_parsed_message("t", 0, "b")>=5.
				writer.whileNot("mqtt_get_message(\"" + nodeData.tagData.topic + "\", " + "\"" + nodeData.tagData.broker + "\"" + ")" + operator + value);
			}else{
				writer.whileNot("mqtt_get_parsed_message(\"" + nodeData.tagData.topic + "\", " + defVal + ", " + "\"" + nodeData.tagData.broker + "\"" + ")" + operator + value);
			}
			writer.appendLine("sync()");
			writer.end();
		}
	}
	
	
	/**
	 * A method called in closeView to store data entered
	 * in the view
	 */
	public void saveData(GetProgramDataVO data){
		saveProgramData(data);
	}
	
	/**
	 * Each variable save is recorded as its own undoable change on the data model.
	 */
	public void saveSelectedVariable(final Variable var){
		undoRedoManager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.set(SELECTED_VARIABLE, var);
			}
		});
	}
	
	public void saveWaitForVariable(final Variable var){
		undoRedoManager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.set(WAIT_FOR_VARIABLE, var);
			}
		});
	}
	
	private void saveProgramData(final GetProgramDataVO data) {
		undoRedoManager.recordChanges(new UndoableChanges() {
			
			@Override
			public void executeChanges() {
				// Stored as guid#assign#constant#value#operator#, e.g. "g1#true#false#5#==#". Only
				// the value may contain '#': getProgramData reads the operator from the end.
				String record = ""	+ data.tagData.guid + "#"
						+ data.assignToVariable + "#"
						+ data.waitForTheValueConstant + "#"
						+ data.value + "#"
						+ data.operator + "#"
						;
				model.set(DATA, record);
				// The two variables are kept as objects under their own keys rather than inside
				// the string record.
				saveSelectedVariable(data.selectedVariable);
				saveWaitForVariable(data.waitForValueVariable);
			}
			
		});
	}
	
	/**
	 * Loads the node data from the Data Model.
	 * @return nodeData - empty if nothing is stored yet
	 */
	public GetProgramDataVO getProgramData(){
		GetProgramDataVO data = new GetProgramDataVO();
		// With no stored record, a fresh GetProgramDataVO is returned with its default field
		// values.
		String record = model.get(DATA, "");
		if(record.equals("")){
			return data;
		}
		// The limit -1 keeps the trailing empty field, so "g1#true#false#a#b#==#" gives [g1, true,
		// false, a, b, ==, ""]: value "a#b" and operator "==".
		String[] fields = record.split("#", -1);
		// A missing tag is replaced by a placeholder tag with a random guid, so tagData is never
		// null once a record exists.
		data.tagData = getTag(fields[0]) == null ? new TagDataVO(UUID.randomUUID().toString()) : getTag(fields[0]);
		data.assignToVariable = Boolean.valueOf(fields[1]);
		data.waitForTheValueConstant = Boolean.valueOf(fields[2]);
		data.value = String.join("#", java.util.Arrays.copyOfRange(fields, 3, fields.length - 2));
		data.operator = fields[fields.length - 2];
		data.selectedVariable = getSelectedVariable();
		data.waitForValueVariable = getWaitForVariable();
		return data;
	}
	
	@Override
	public void brokerChanged(String brokerName) {
		
		// Picking the all-brokers entry clears the tag choice.
		if(brokerName.equals(Common.ALL_BROKERS)) {
			data.tagData = new TagDataVO(UUID.randomUUID().toString());
		}
		
		showTagListPanelWithFilter(brokerName);
		
		saveData(data);
	}
	
	@Override
	public void tagChanged(String tagName){
		// An empty name clears the tag; a name with no match leaves the previous tag in place.
		if(tagName.equals("")){
			data.tagData = new TagDataVO(UUID.randomUUID().toString());
		}
		for(TagDataVO t : appTags){
			if(t.name.equals(tagName)){
				data.tagData = t;
			}
		}
		view.populateData(data);
		saveData(data);
	}
	
	public void showTagListPanelWithFilter(String brokerNameFilter) {
		ArrayList<TagDataVO> resultTags = new ArrayList<TagDataVO>();
		if(!brokerNameFilter.equals(Common.ALL_BROKERS)){
			for(TagDataVO tag : appTags){
				if(tag.broker.equals(brokerNameFilter)){
					resultTags.add(tag);
				}
			}
		}else{
			// For all brokers the view receives appTags itself, not a copy.
			resultTags = appTags;
		}
		view.setTags(resultTags);
	}
	
	@Override
	public void createNewVariable() {
		try {
			// The new global is named "var"; on VariableException the stack trace is printed and
			// nothing is stored or shown.
			final GlobalVariable gv = variableModel.getVariableFactory().createGlobalVariable("var");
			
			undoRedoManager.recordChanges(new UndoableChanges() {
				@Override
				public void executeChanges() {
					model.set(SELECTED_VARIABLE, gv);		// saves the newly create variable
				}
			});
			
			view.setVariables(variableModel.getAll());		// re-update the drop down list with the new variable
			view.setSelectedVariable(gv);					// and set it as the selected one
			
		} catch (VariableException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void selectVariable(Variable v) {
		data.selectedVariable = v;
		view.setSelectedVariable(v);
		saveData(data);
	}
	
	@Override
	public void selectWaitForVariable(Variable v) {
		data.waitForValueVariable = v;
		view.setSelectedWaitForValueVariable(v);
		saveData(data);
	}
	
	@Override
	public void getValueUI(JTextField text){
		data.value = text.getText();
		this.saveData(data);
	}
	
	@Override
	public void saveWaitForValueOperator(String operator){
		data.operator = operator;
		saveData(data);
	}

	@Override
	public void saveWaitForValueBoolValue(boolean constant){
		// Stored as "true" or "false", which getTitle and generateScript turn into True or False.
		data.value = Boolean.toString(constant);
		saveData(data);
	}
	
	public void setSelectedAssignToVariableRadioBtn(boolean val){
		data.assignToVariable = val;
		saveData(data);
	}
	
	@Override
	public void setSelectedWaitForValueConstantRadioBtn(boolean val){
		data.waitForTheValueConstant = val;
		saveData(data);
	}
	
	
	public String getRobotSerialNumber(){
		 return programApiProvider.getSystemAPI().getRobotModel().getSerialNumber();
	}
	
	public boolean validateLicenseKey(){
		String robotSerial = this.getRobotSerialNumber();
		// Valid when the serial equals the designated serial, or when the designated serial is
		// "URSim" and the robot serial ends with "9999".
		if(Common.URCAP_DESIGNATED_SERIAL.equals(robotSerial) || (Common.URCAP_DESIGNATED_SERIAL.equals("URSim") && robotSerial.endsWith("9999"))){
			return true;
		}
		return false;
	}
	
	private Variable getSelectedVariable(){
		// Returns null when nothing has been stored under the key.
		return model.get(SELECTED_VARIABLE, (Variable)null);
	}
	
	private Variable getWaitForVariable(){
		return model.get(WAIT_FOR_VARIABLE, (Variable)null);
	}
	
	public KeyboardTextInput getInputForTextField() {
		return keyboardFactory.createStringKeyboardInput();
	}
	
	/**
	 * Each OK from the keyboard stores the typed text as the value, refreshes the view and saves
	 * the data.
	 */
	public KeyboardInputCallback<String> getCallbackValueInput(){
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(String value) {
				data.value = value;
				view.populateData(data);
				saveData(data);
			}
		};
	}
}
