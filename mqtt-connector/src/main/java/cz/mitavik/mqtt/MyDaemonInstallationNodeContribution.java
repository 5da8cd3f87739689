/*
 * Acts as the installation screen for an MQTT connector daemon: it starts or stops the local
 * daemon, manages certificate files, exports logs and emits the URScript that robot programs use
 * to reach the daemon. The constructor registers the script function names and then applies the
 * persisted enabled flag, which can block for up to five seconds while the daemon starts. openView
 * fills the widgets, asks the daemon for its client-id settings and starts a one-second timer that
 * keeps buttons and the status label in step with the daemon state; closeView cancels that timer.
 * Settings that must survive a reload go into the DataModel under the keys enabled, log_level,
 * parse_debug, client_id_mode and client_id_string. The UI talks to the daemon through short-lived
 * TCP connections that send one "1|command" line each, while the generated script keeps its own
 * socket and numbers each request.
 */
package cz.mitavik.mqtt;

import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.function.FunctionException;
import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.MqttConnectorDaemonService;

import java.awt.EventQueue;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The DataModel and the daemon service are shared by the UI handlers and by generateScript. Values
 * written to the model by the handlers, such as log_level and parse_debug, only change the script
 * text the next time generateScript runs.
 */
public class MyDaemonInstallationNodeContribution implements InstallationNodeContribution {

    /**
     * isDaemonEnabled reads this key with a default of true, so an installation that has never
     * stored it tries to start the daemon.
     */
    private static final String ENABLED_KEY = "enabled";
    /**
     * Imported certificates are copied into this directory, listed from it and deleted from it by
     * name; if the directory cannot be listed, the certificate dropdown is left as it is.
     */
    private static final String CERTFILES_PATH = "/var/4Each/mqtt-connector/tls";
    /**
     * The suffix test uses endsWith, so it is case-sensitive: "a.crt" matches and "a.CRT" does
     * not.
     */
    private static final String CERTFILES_FILTER = ".crt";
    /**
     * The constructor puts this value into the designated serial. When the designated serial
     * equals it, validateLicenseKey accepts any robot serial that ends in "9999".
     */
    private static final String URSimKeyword = "URSim";

    
    /**
     * Static, so the constructor's replacement of this value carries over to every later instance
     * in the same JVM. Its text is shown on the screen and compared with the robot serial by
     * validateLicenseKey.
     */
    private static String URCapDesignatedSerial = "##############";

    private DataModel model;
    private URCapAPI URCapApi;
    private final MqttConnectorDaemonService daemonService;
    /**
     * A new timer is created on each openView and cancelled in closeView; it is null until the
     * first openView.
     */
    private Timer uiTimer;
    /**
     * Set to true once the daemon has acknowledged a log-level change from updateUI. After that,
     * the periodic UI update stops sending the level.
     */
    private boolean logLevelConfirmed = false;

    @Input(id = "btnEnableDaemon")
    private InputButton enableDaemonButton;
    
    @Input(id = "btnRefreshCrt")
    private InputButton btnRefreshCrt;    

    @Input(id = "btnDeleteCrt")
    private InputButton btnDeleteCrt;     
    
    @Input(id = "btnDisableDaemon")
    private InputButton disableDaemonButton;

    @Label(id = "lblDaemonStatus")
    private LabelComponent daemonStatusLabel;
    
    @Label(id = "lblDesignatedSerial")
    private LabelComponent designatedSerialLabel;
    
    @Label(id = "lblActualSerial")
    private LabelComponent actualSerialLabel;
    
    @Label(id = "lblValidationResult")
    private LabelComponent validationStatusLabel;  
    
    /**
     * Drives the visibility of every advanced widget through ChangeAdvancedVisibility.
     */
    @Input(id = "chbShowAdvanced")
    private InputCheckBox  showAdvancedCheckbox;
 
    @Input(id = "chbParseDebug")
    private InputCheckBox  chbParseDebug;
    
    @Label(id = "lblParseDebug")
    private LabelComponent lblParseDebug;
        
    /**
     * Index 0 is automatic, 1 is the robot serial and 2 is user defined. The client-id text field
     * is enabled only for index 2.
     */
    @Select(id = "selClientIdMode")
    private SelectDropDownList selClientIdMode;
    
    @Input(id = "tbClientIdString")
    private InputTextField tbClientIdString;    
    
    /**
     * Log-level dropdown. Index 0 is translated to daemon level 3 and every other index to 0, both
     * in ChangeLogLevel and in the generated script.
     */
    @Select(id = "selObject")
    private SelectDropDownList selObject;

    /**
     * Lists the certificate file names found in the certificate directory; the delete handler
     * turns the selected name back into a file path.
     */
    @Select(id = "selCrtObject")
    private SelectDropDownList selCrtObject;    
    
    @Label(id = "lblLogExportStatus")
    private LabelComponent logExportStatusLabel;
    
    @Input(id = "btnImportCrt")
    private InputButton btnImportCrt;   
    
    @Input(id = "btnExportLog")
    private InputButton exportLogButton;
    
    
    /**
     * The call order matters: the script functions are registered first, then the daemon is
     * started or stopped according to the stored enabled flag. That second step waits up to five
     * seconds for the daemon and swallows any exception it raises.
     */
    public MyDaemonInstallationNodeContribution(MqttConnectorDaemonService daemonService, DataModel model, URCapAPI URCapApi) {
        this.daemonService = daemonService;
        this.model = model;
        this.URCapApi = URCapApi;

        // in simulator, replace serial number with simulator keyword
        if (URCapDesignatedSerial.contains("#")) {
            // The designated serial is static, so this replacement happens once, and
            // validateLicenseKey then works in simulator mode.
            URCapDesignatedSerial = URSimKeyword;
        }
        
        // Each name registered here has a matching def in generateScript; the argument names given
        // here belong to the function model and are not the parameter names of those defs.
        addFunction("mqtt_initialize_anonymous", "hostname", "port");
        addFunction("mqtt_initialize", "hostname", "port", "user", "password");
        addFunction("mqtt_set_max_queue", "length");
        addFunction("mqtt_set_last_will", "topic", "message", "qos", "retained");
        addFunction("mqtt_set_publish_on_stop", "topic", "message", "qos", "retained");
        addFunction("mqtt_connect");
        addFunction("mqtt_connect_timeout", "timeout");
        addFunction("mqtt_connect_tls", "crtfile");
        addFunction("mqtt_publish", "topic", "message", "qos", "retained");
        addFunction("mqtt_publish_timeout", "topic", "message", "qos", "retained", "timeout");
        addFunction("mqtt_publish_json", "topic", "qos", "retained");
        addFunction("mqtt_publish_json_timeout", "topic", "qos", "retained", "timeout");
        addFunction("mqtt_json_message_clear");
        addFunction("mqtt_json_message_add", "name", "value");
        addFunction("mqtt_subscribe", "topic");
        addFunction("mqtt_unsubscribe", "topic");
        addFunction("mqtt_unsubscribe_all");
        addFunction("mqtt_get_message", "topic");
        addFunction("mqtt_get_parsed_message", "topic", "default_value");
        addFunction("mqtt_get_json_message", "topic", "jpath", "default_value");
        addFunction("mqtt_disconnect");

        applyDesiredDaemonStatus();               
    }

    /**
     * If the function model already holds a function with this name, nothing is done, so building
     * the contribution again does not register duplicates. A FunctionException is ignored, which
     * leaves that name unregistered.
     */
    private void addFunction(String name, String... argumentNames) {
        FunctionModel functionModel = URCapApi.getFunctionModel();
        if (functionModel.getFunction(name) == null) {
            try {
                functionModel.addFunction(name, argumentNames);
            } catch (FunctionException e) {
                // ignored
            }
        }
    }
    

    @Input(id = "btnRefreshCrt")
    public void onRefreshCrtClick(InputEvent event) {
    // refresh  Certificated files list    
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
            // UpdateCertfiles only appends names it has not seen, so a file removed from disk
            // outside this screen stays in the list.
            UpdateCertfiles();
        }
    }

    /**
     * Deletes the selected certificate after the user confirms. The dropdown is cleared and
     * rebuilt only when the file was really deleted, because UpdateCertfiles alone would only
     * append and never drop the removed name.
     */
    @Input(id = "btnDeleteCrt")
    public void onDeleteCrtClick(InputEvent event) {
        boolean ok = true;
        //delete selected Certificate
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE && selCrtObject.getSelectedItem() != null) {
            int dresult = JOptionPane.showConfirmDialog(null,
                "Do you really want to delete " + selCrtObject.getSelectedItem().toString() + " ?");
            // showConfirmDialog can return yes, no or cancel (or a closed dialog); only yes
            // deletes the file.
            if(dresult == JOptionPane.YES_OPTION){
               String fileName = selCrtObject.getSelectedItem().toString();
               // The selected item's text is taken as the file name directly under the certificate
               // directory, for example "ca.crt" becomes "<cert dir>/ca.crt".
               File myFile = new File(CERTFILES_PATH + "/" + fileName);
               if (myFile.delete()) {
                    System.out.println("Deleted the file: " + myFile.getName());
                } else {
                    System.out.println("Failed to delete the file.");
                    ok = false;
                }
               // A failed delete leaves ok false, so the list keeps showing the file that could
               // not be removed.
               if(ok) {
                 //refresh    
                 selCrtObject.removeAllItems();
                 UpdateCertfiles();
               }
            }            
        }
    }

    @Input(id = "chbParseDebug")
    public void onParseDebugClick(InputEvent event) {
        //Parse extra debug checkbox
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
           // generateScript reads parse_debug to decide whether the parse helpers emit textmsg
           // diagnostics, so this only takes effect in the next generated script.
           model.set("parse_debug", chbParseDebug.isSelected());
        }
    }
    
    @Input(id = "chbShowAdvanced")
    public void onCheckboxClick(InputEvent event) {
        // Show advanced pressed
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
           ChangeAdvancedVisibility();
        }
    }
    
    /**
     * All five advanced widgets follow the checkbox, and the export status text is cleared on
     * every toggle. openView unticks the checkbox and then calls this, so the advanced section is
     * hidden each time the view opens.
     */
    private void ChangeAdvancedVisibility(){
        System.out.println("checkbox changed." + showAdvancedCheckbox.isSelected());
        selObject.setVisible(showAdvancedCheckbox.isSelected());
        exportLogButton.setVisible(showAdvancedCheckbox.isSelected());
        logExportStatusLabel.setVisible(showAdvancedCheckbox.isSelected());
        logExportStatusLabel.setText("");
        chbParseDebug.setVisible(showAdvancedCheckbox.isSelected());
        lblParseDebug.setVisible(showAdvancedCheckbox.isSelected());
    }

    @Input(id = "btnEnableDaemon")
    public void onStartClick(InputEvent event) {
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
            // The flag is stored before applyDesiredDaemonStatus runs because that method reads it
            // back from the model to decide between start and stop.
            setDaemonEnabled(true);
            applyDesiredDaemonStatus();
        }
    }

    /**
     * Enables the text field only for mode 2 (user defined). The new mode is sent to the daemon
     * only while it is RUNNING, and it is written to the model only after the daemon answers with
     * OK. When the daemon is not running, the choice is neither sent nor stored.
     */
    @Select(id = "selClientIdMode")
    public void onSelectClientIdModeChange(SelectEvent event) {
        //handle clientIdMode change
        if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
            System.out.println("You chose this item: " + selClientIdMode.getSelectedItem().toString());
            
            if(selClientIdMode.getSelectedIndex() == 2){
              tbClientIdString.setEnabled(true);
            }else{
              tbClientIdString.setEnabled(false);  
            }

            // The daemon state is read afresh here; no UI state is used to decide whether the
            // daemon is reachable.
            if (this.daemonService.getDaemon().getState() == DaemonContribution.State.RUNNING) {
                //send selClientIdMode and tbClientIdString value to daemon on change
                System.out.println("Updating daemon values: " + selClientIdMode.getSelectedItem().toString() + ", " + tbClientIdString.getText());
                if(ChangeClientId()){
                  model.set("client_id_mode", selClientIdMode.getSelectedIndex());
                }
            }    
        }
    }
    
    /**
     * The handler does not filter by event type, so every input event from the text field sends
     * the current mode together with the text. The model is updated only when the daemon
     * acknowledges the change.
     */
    @Input(id = "tbClientIdString")
    public void onClientIdChange(InputEvent event) {
        // onclientIdString change 
        if (this.daemonService.getDaemon().getState() == DaemonContribution.State.RUNNING) {
           //send selClientIdMode and tbClientIdString value to daemon on change
           System.out.println("Updating daemon values: " + selClientIdMode.getSelectedItem().toString() + ", " + tbClientIdString.getText());
           if(ChangeClientId()){
              model.set("client_id_string", tbClientIdString.getText());
           }
        }    
    }
    
    /**
     * Opens a fresh connection for each call and sends one line such as
     * "1|change_client_id(2;cell7)" for mode index 2 and text "cell7". The request number is
     * always 1. The method returns true only if the accumulated reply contains "OK". A refused
     * connection or a read that waits longer than one second ends up in the IOException handler
     * and returns false.
     */
    private Boolean ChangeClientId() {
        boolean end = false;
        boolean state = false;
        int index = selClientIdMode.getSelectedIndex();
        
        try (Socket client = new Socket(Common.DAEMON_HOST, Common.DAEMON_PORT)) {
              // Bounds each blocking read to one second; when it expires a SocketTimeoutException,
              // which is an IOException, ends the exchange through the catch below.
              client.setSoTimeout(1000);

              BufferedWriter outToServer = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));;
              DataInputStream in = new DataInputStream(client.getInputStream());
              
              outToServer.write("1|change_client_id(" + Integer.toString(index) + ";"  + tbClientIdString.getText() + ")");
              outToServer.newLine();
              outToServer.flush();
              
              int bytesRead = 0;
              byte[] messageByte = new byte[1000];
              String dataString = "";

              if(client.isConnected()){ 
                // The loop ends when "OK" arrives or the stream ends. Otherwise it keeps reading
                // and logs the whole text gathered so far after each chunk, until the one-second
                // read timeout stops it.
                while (!end) {
                    bytesRead = in.read(messageByte);
                    if (bytesRead < 0) {
                        break;
                    }
                    // A reply may arrive in several chunks, so the text is gathered before
                    // searching for "OK". The bytes are decoded with the platform default charset.
                    dataString += new String(messageByte, 0, bytesRead);
                    if(dataString.contains("OK")){
                        state = true;
                        end = true;
                    }else{
                        System.out.println("Change client Id error: " + dataString);
                    }
                    if (bytesRead == 0) {
                        end = true;
                    }
                }
              }
              client.close();
        } catch (IOException e) {
                System.out.println("Change client Id error: " + e.toString());
        }
        
        // Stays false unless an "OK" was seen, so callers treat any silence or error as a failed
        // change.
        return state;
    }

    /**
     * Sends "1|get_client_id_mode()" and waits for the "~>" terminator. It then parses the text
     * between the first "|" and "~>" as an int: a reply such as "<~1|2~>" yields "2", which
     * becomes 2. It returns -1 on a parse error, on any IOException, or when the stream ends
     * before the terminator; openView and applyDesiredDaemonStatus pass the value straight to
     * selectItemAtIndex.
     */
    private int GetClientIdMode() {
        boolean end = false;
        int index = -1;
        
        try (Socket client = new Socket(Common.DAEMON_HOST, Common.DAEMON_PORT)) {
              client.setSoTimeout(1000);

              BufferedWriter outToServer = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));;
              DataInputStream in = new DataInputStream(client.getInputStream());
              
              outToServer.write("1|get_client_id_mode()");
              outToServer.newLine();
              outToServer.flush();
              
              int bytesRead = 0;
              byte[] messageByte = new byte[1000];
              String dataString = "";

              if(client.isConnected()){ 
                while (!end) {
                    bytesRead = in.read(messageByte);
                    if (bytesRead < 0) {
                        break;
                    }
                    dataString += new String(messageByte, 0, bytesRead);
                    // Parsing waits for "~>" so that a reply split across reads is complete before
                    // the substring is taken.
                    if(dataString.contains("~>")){
                        try {
                            System.out.println("GetClientIdMode(): Trying to parse: " + dataString +" [" + Integer.toString(dataString.indexOf("|") + 1) + "," + Integer.toString(dataString.indexOf("~>")) + "]");
                            // Integer.parseInt does not trim, so a value with spaces around it
                            // lands in the NumberFormatException branch and gives -1.
                            index =  Integer.parseInt(dataString.substring(dataString.indexOf("|") + 1, dataString.indexOf("~>")));
                        } catch (NumberFormatException e) {
                             System.out.println("Error while processing the daemon response to get_client_id_mode() commmand: " + e.toString());
                             index = -1;
                        }
                        end = true;
                    }
                    if (bytesRead == 0) {
                        end = true;
                    }
                }
              }
              client.close();
        } catch (IOException e) {
                System.out.println("Get client Id mode error: " + e.toString());
        }
        
        return index;
    }

     /**
      * Uses the same request and reply framing as GetClientIdMode with the command
      * get_client_id_string(), but returns the raw text between the first "|" and "~>" without
      * parsing it. An empty configured id and a failed request both come back as "".
      */
     private String GetClientIdString() {
        boolean end = false;
        String idString = "";
        
        try (Socket client = new Socket(Common.DAEMON_HOST, Common.DAEMON_PORT)) {
              client.setSoTimeout(1000);

              BufferedWriter outToServer = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));;
              DataInputStream in = new DataInputStream(client.getInputStream());
              
              outToServer.write("1|get_client_id_string()");
              outToServer.newLine();
              outToServer.flush();
              
              int bytesRead = 0;
              byte[] messageByte = new byte[1000];
              String dataString = "";

              if(client.isConnected()){ 
                while (!end) {
                    bytesRead = in.read(messageByte);
                    if (bytesRead < 0) {
                        break;
                    }
                    dataString += new String(messageByte, 0, bytesRead);
                    if(dataString.contains("~>")){
                        System.out.println("GetClientIdString(): Trying to parse: " + dataString +" [" + Integer.toString(dataString.indexOf("|") + 1) + "," + Integer.toString(dataString.indexOf("~>")) + "]");
                        idString = dataString.substring(dataString.indexOf("|") + 1, dataString.indexOf("~>"));
                        end = true;
                    }
                    if (bytesRead == 0) {
                        end = true;
                    }
                }
              }
              client.close();
        } catch (IOException e) {
                System.out.println("Get client Id string error: " + e.toString());
        }
        
        System.out.println("Parsed ClientIsString: " + idString);
        return idString;
    }

    /**
     * Translates the log-level dropdown into a daemon level: index 0 (Standard) sends 3, and every
     * other index, including -1 when nothing is selected, sends 0. For example Debug at index 1
     * produces "1|change_log_level(0)". The method returns true only when the reply contains "OK",
     * and updateUI relies on that to stop resending.
     */
    private Boolean ChangeLogLevel() {
        boolean end = false;
        boolean state = false;
        int index = selObject.getSelectedIndex();
        
        // generateScript applies the same mapping, so the running daemon and the generated script
        // agree on the level.
        if(index == 0) index = 3; else index = 0;

        
        try (Socket client = new Socket(Common.DAEMON_HOST, Common.DAEMON_PORT)) {
              client.setSoTimeout(1000);

              BufferedWriter outToServer = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));;
              DataInputStream in = new DataInputStream(client.getInputStream());
              
              outToServer.write("1|change_log_level(" + Integer.toString(index) + ")");
              outToServer.newLine();
              outToServer.flush();
              
              int bytesRead = 0;
              byte[] messageByte = new byte[1000];
              String dataString = "";

              if(client.isConnected()){ 
                while (!end) {
                    bytesRead = in.read(messageByte);
                    if (bytesRead < 0) {
                        break;
                    }
                    dataString += new String(messageByte, 0, bytesRead);
                    if(dataString.contains("OK")){
                        state = true;
                        end = true;
                    }
                    if (bytesRead == 0) {
                        end = true;
                    }
                }
              }
              client.close();
        } catch (IOException e) {
                System.out.println("change log level error: " + e.toString());
        }
        return state;
    }
    
    @Input(id = "btnDisableDaemon")
    public void onStopClick(InputEvent event) {
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
            // The flag is stored first so applyDesiredDaemonStatus takes its stop branch, and a
            // later reload keeps the daemon stopped.
            setDaemonEnabled(false);
            applyDesiredDaemonStatus();
        }
    }

    
    /**
     * The index is written to the model even while the daemon is down, so the next generated
     * script still sends the chosen level. The live change is sent only when the daemon is
     * RUNNING, and its result is ignored here; updateUI resends only while its confirmation flag
     * is still false.
     */
    @Select(id = "selObject")
    public void onSelectChange(SelectEvent event){
       //handle Log level change
       if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
           System.out.println("You chose this item: " + selObject.getSelectedItem().toString());
           model.set("log_level", selObject.getSelectedIndex());
          
           if (this.daemonService.getDaemon().getState() == DaemonContribution.State.RUNNING){
              ChangeLogLevel();
           }    
       }
    }
   
    
    /**
     * Lets the user pick several certificates and copies each one ending in ".crt" into the
     * certificate directory under the same name. In simulator mode the dialog starts in the user's
     * home directory; otherwise it starts in the first directory listed under /media, or in the
     * chooser's default when there is none. Names that fail to copy are listed in one message, and
     * the dropdown is refreshed afterwards.
     */
    @Input(id = "btnImportCrt")
    public void onImportCrtClick(InputEvent event) {
        // import Certificate file
        
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
            //List of available flash drives
            List<String> flashDrives = new ArrayList<>();
            String selectedFlash;
            File[] files;
            JFileChooser fileChooser = new JFileChooser();

            // Simulator mode is detected by the designated serial holding the keyword that the
            // constructor puts there.
            if(URCapDesignatedSerial == URSimKeyword){
                //on URSIM - user home directory
                System.out.println("Running in URSIM - user home directory selected");
                fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
            } else{
                System.out.println("Searching for flash drives");
                files = (new File("/media/")).listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        flashDrives.add(file.getAbsolutePath());
                        System.out.println("Flash drive found: " + file.getAbsolutePath());
                    }
                }
                // "First" means the first directory in the order listFiles returned them; that
                // order is not sorted.
                if (flashDrives.size()>0){
                    selectedFlash = flashDrives.get(0);
                    fileChooser.setCurrentDirectory(new File(selectedFlash));
                    System.out.println("Running on robot - directory " + selectedFlash + " selected");
                } 
            }

            System.out.println("Opening the dialog with the folder: " + fileChooser.getCurrentDirectory());
            
            fileChooser.setMultiSelectionEnabled(true);
            // FileNameExtensionFilter matches extensions without regard to case, but the copy step
            // below checks for a lowercase ".crt". A file named "ca.CRT" can therefore be selected
            // but is skipped without being reported.
            FileNameExtensionFilter filter = new FileNameExtensionFilter("Certificate (.crt)", "crt");
            fileChooser.setFileFilter(filter);
            
            int dialogResult = fileChooser.showOpenDialog(null);
            
            if (dialogResult == JFileChooser.APPROVE_OPTION) {
                List<String> failFiles = new ArrayList<>();
                System.out.println("User clicks Open");
                for(File file : fileChooser.getSelectedFiles()) {
                    System.out.println("User selects : " + file.getPath() + " it should be copied to " + new File(CERTFILES_PATH + "/" + file.getName()).getPath() );
                    //only *.crt files are copied
                    if(file.getAbsolutePath().endsWith(CERTFILES_FILTER)){
                        //copy file
                        try {
                            System.out.println("going to copy: " + file.getPath() + " to " + new File(CERTFILES_PATH + "/" + file.getName()).getPath());
                            // FileOutputStream creates the target or truncates an existing file
                            // with the same name, so re-importing a name replaces the stored copy.
                            FileCopy(file, new File(CERTFILES_PATH + "/" + file.getName()));
                        } catch (IOException ce) {
                            System.out.println("IOException during copy.") ;
                            // Only files whose copy threw an IOException are collected; files
                            // skipped by the suffix check never reach this list.
                            failFiles.add(file.getName());
                        }
                    }
                }
                
                //report files that failed to copy
                if(!failFiles.isEmpty()){
                    String imessage = "Following certificates were not not imported. Already in the list?\n ";
                    for(String ffile : failFiles) imessage = imessage + ffile + "\n";                        
                    JOptionPane.showMessageDialog(null,imessage);
                }
                
                // Runs after every approved dialog, so successfully copied names appear without
                // pressing refresh.
                UpdateCertfiles();
            }    
        }
    }
    
    //File copy
    public void FileCopy(File src, File dest) throws IOException {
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
     * The label ends as "Success" only when exportLog returns true; every failure path, including
     * exceptions inside exportLog, shows "Failed".
     */
    @Input(id = "btnExportLog")
    public void onExportLogClick(InputEvent event) {
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
            logExportStatusLabel.setText("Saving logs...");
            
            if(exportLog()){
                logExportStatusLabel.setText("Success");
            } else {
                logExportStatusLabel.setText("Failed");
            }
        }
    }
        
    /**
     * Zips the top-level files of the log directory, built from Common's working, company and
     * project folders, into "<robot serial>_<yyyy-MM-dd_HH-mm-ss>.zip" at the root of the first
     * directory under /media. It returns false when the log directory is missing, when /media has
     * no subdirectory, or when any exception is thrown, including a null listing of /media. True
     * needs both a successful zip and the file existing afterwards.
     */
    private Boolean exportLog(){
        try {
            //full application path
            String workingDir = Common.WORKING_DIR;
            String CompanyFolder = Common.COMPANY_DIR;
            String ProjectFolder = Common.PROJECT_DIR;
            
            File subDir = new File(workingDir, CompanyFolder);
            File logsDirectory = new File(subDir, ProjectFolder);
            System.out.println("logsDirectory full path: " + logsDirectory.getAbsolutePath());
            // isDirectory is already false for a path that does not exist, so in effect this
            // requires an existing directory.
            if(!logsDirectory.isDirectory() || !logsDirectory.exists()){
                System.out.println("logsDirectory does not exist, export failed.");
                return false;
            }

            //prepare robotSerial_date-time.zip
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // The Timestamp is used only as the Date handed to the formatter, so the file name
            // reflects the local time when the export starts.
            Timestamp timestamp = new Timestamp(System.currentTimeMillis());
            String zipFileName = URCapApi.getRobotModel().getSerialNumber() + "_" + sdf.format(timestamp) + ".zip";   

            //search for flash drives
            List<String> flashDrives = new ArrayList<>();
            String selectedFlash;
            Boolean result;
            
            System.out.println("Searching for flash drives");
            File[] files = (new File("/media/")).listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    flashDrives.add(file.getAbsolutePath());
                    System.out.println("Flash drive found: " + file.getAbsolutePath());
                }
            }
            if (flashDrives.size()>0){

                selectedFlash = flashDrives.get(0);
                //selectedFlash contains a path to root of flash drive, we have to redirect to that
                File zipPath = new File(selectedFlash,zipFileName);
                System.out.println("Sending params to zip, selected flash drive path: " + zipPath.toString());
                Boolean zipResult = zipDirectory(logsDirectory, zipPath.toString());
                // The return value needs both the zipper's own result and the file being present
                // on the drive.
                result = zipPath.exists() && zipResult;
                System.out.println("Export successful. Returning " + result.toString());
                return result;
            }
            else {
                System.out.println("No flash drives found, returning false.");
                return false;
            }
        }
        catch (Exception e) {
            System.out.println("error: " + e);
            return false;
        }
    }
    
    /**
     * Takes only the regular files directly inside dir; subdirectories are skipped, not walked.
     * Each entry name is the path relative to dir: for dir "/x/logs" and file "/x/logs/a.log",
     * cutting length("/x/logs") + 1 characters leaves "a.log". It returns false on IOException.
     * dir has already been checked as an existing directory by exportLog.
     */
    private Boolean zipDirectory(File dir, String zipFileName) {
        try {
            List<String> logFiles = new ArrayList<>();
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    logFiles.add(file.getAbsolutePath());
                    System.out.println("Log file found: " + file.getAbsolutePath());
                }
            }
    
            FileOutputStream fos = new FileOutputStream(zipFileName);
            ZipOutputStream zos = new ZipOutputStream(fos);
            for (String filePath : logFiles) {
                System.out.println("Zipping " + filePath);
                ZipEntry ze = new ZipEntry(filePath.substring(dir.getAbsolutePath().length() + 1, filePath.length()));
                zos.putNextEntry(ze);
                FileInputStream fis = new FileInputStream(filePath);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                
                // The entry must be closed before the next putNextEntry; the zip's central
                // directory is written when zos is closed below.
                zos.closeEntry();
                fis.close();
            }
            zos.close();
            fos.close();
    
            System.out.println("Closing stream " + zipFileName);
            return true;
        } 
        catch (IOException e) {
            e.printStackTrace();
            System.out.println("Zipping file failed.");
            return false;
        }
    }
        
    /**
     * Operator precedence makes this "serials equal" OR ("designated is the simulator keyword" AND
     * "robot serial ends in 9999"). The result decides the OK/NOK label, whether isDefined can be
     * true, and whether generateScript emits and calls authorize().
     */
    private Boolean validateLicenseKey(){
        String robotSerial = URCapApi.getRobotModel().getSerialNumber();
        return URCapDesignatedSerial.equals(robotSerial) || URCapDesignatedSerial.equals(URSimKeyword) && robotSerial.endsWith("9999");
    }

    
    /**
     * Prepares the screen in order: button texts, certificate list, advanced section hidden,
     * serial labels and license result, then the dropdowns. The client-id values are read from the
     * daemon, not from the model; each read opens its own connection and can wait up to about one
     * second when the daemon does not answer. Finally a timer runs updateUI at once and then every
     * second until closeView.
     */
    public void openView() {
        enableDaemonButton.setText("Start MQTT daemon");
        disableDaemonButton.setText("Stop MQTT daemon");
        btnImportCrt.setText("Import...");
        btnRefreshCrt.setText("Refresh list");
        // The certificate list is refreshed on every open, so the manual refresh button is hidden.
        btnRefreshCrt.setVisible(false);
        btnDeleteCrt.setText("Delete selected");
        showAdvancedCheckbox.setSelected(false);
        UpdateCertfiles();
        ChangeAdvancedVisibility();
        exportLogButton.setText("Export logs");
        logExportStatusLabel.setText("");
        designatedSerialLabel.setText(URCapDesignatedSerial);
        actualSerialLabel.setText(URCapApi.getRobotModel().getSerialNumber());

        // license key validation
        designatedSerialLabel.setText(URCapDesignatedSerial);
        actualSerialLabel.setText(URCapApi.getRobotModel().getSerialNumber());
        if(validateLicenseKey()) {
            validationStatusLabel.setText("OK"); 
        } else {
            validationStatusLabel.setText("NOK");
        }
        
        // Log level select
        if (selObject.getItemCount()  !=  5){
        
            //add items to dropdown menu
            selObject.removeAllItems();
            // Index 0 is Standard and 1 is Debug. These indices are what the model's log_level
            // stores and what ChangeLogLevel and generateScript translate to daemon levels.
            selObject.addItem("Standard");
            selObject.addItem("Debug");
        }
        // Restores the stored level, or Standard when log_level has never been set.
        selObject.selectItemAtIndex(model.get("log_level", 0));

        
        // ClientId handling
        if (selClientIdMode.getItemCount()  !=  3){
           selClientIdMode.removeAllItems();
           selClientIdMode.addItem("Automatically generated");
           selClientIdMode.addItem("Robot serial number");
           selClientIdMode.addItem("User defined");
        }
        tbClientIdString.setText(GetClientIdString());
        // The mode is selected after the text is filled in; when the daemon is unreachable, -1 is
        // passed here.
        selClientIdMode.selectItemAtIndex(GetClientIdMode());
        
        //enable/disable string field based on selected Id mode
        if (selClientIdMode.getSelectedIndex() == 2){
            tbClientIdString.setEnabled(true);
        }else{
            tbClientIdString.setEnabled(false);
        }    

        // The timer thread is created as a daemon thread, so it does not keep the JVM alive.
        // closeView must cancel it, or a second openView adds another timer.
        uiTimer = new Timer(true);
        uiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the widget updates are handed to the Swing
                // event dispatch thread.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }
        }, 0, 1000);
    }
       
    /**
     * When the daemon is RUNNING, Start is disabled, Stop is enabled and the client-id controls
     * are usable, and the log level is resent each tick until one send is acknowledged. In any
     * other state the client-id controls are disabled, because changes could not reach the daemon.
     * A state other than RUNNING, STOPPED or ERROR leaves the label as the prefix with nothing
     * after it.
     */
    private void updateUI() {
        DaemonContribution.State state = getDaemonState();
        if (state == DaemonContribution.State.RUNNING) {
            enableDaemonButton.setEnabled(false);
            disableDaemonButton.setEnabled(true);

            //handle logging level & clientID if daemon was restarted
            selClientIdMode.setEnabled(true);
            // Only mode 2 enables the text field here; this branch leaves the field as it is for
            // other modes.
            if(selClientIdMode.getSelectedIndex() == 2){
              tbClientIdString.setEnabled(true);
            }
            // Resending after a daemon restart makes the live level match the dropdown without
            // user action; once one send is confirmed, the flag stops further sends.
            if(!logLevelConfirmed){
               logLevelConfirmed = ChangeLogLevel();
            }
        } else {
            enableDaemonButton.setEnabled(true);
            disableDaemonButton.setEnabled(false);
            //disable clientID handling while daemon is not running
            selClientIdMode.setEnabled(false);
            tbClientIdString.setEnabled(false);
        }
 
        String text = "MQTT connector daemon status: ";
        switch (state) {
            case RUNNING:
                text += "running";
                break;

            case STOPPED:
                text += "stopped";
                break;

            case ERROR:
                text += "failed";
                break;

            default:
                // maybe daemon is starting or stopping
                break;
        }
        daemonStatusLabel.setText(text);
    }
    
    /**
     * Lists the ".crt" files in the certificate directory and appends each name not already in the
     * dropdown. A null listing, which listFiles returns when the directory is missing or
     * unreadable, returns early and leaves the dropdown unchanged. Names are never removed here,
     * which is why the delete handler clears the list before calling this.
     */
    private void UpdateCertfiles() {

        File certDir = new File(CERTFILES_PATH);
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // We want to find only .crt files
                return name.endsWith(CERTFILES_FILTER);
            }
        };

        File[] FileList = certDir.listFiles(filter);

        if (FileList == null) {
            System.out.println("File List is nuul!"); 
            return;
        }

        // We will print all found crt files. 
        for (File CertFile : FileList) {
            System.out.println("File found: " +CertFile.getName());
        }
        
        // add to select Crt list
        for (File CertFile : FileList) {
            //check if item has been already added
            if(!IsInTheList(selCrtObject, CertFile.getName())){        
               System.out.println("Adding " + CertFile);        
               selCrtObject.addItem(CertFile.getName());
            }
            else{
               System.out.println(CertFile+" already in the list.");        
            }
        }        
    }

    /**
     * Compares by toString against every item in turn. Each item is selected while it is checked,
     * so the scan leaves the selection on the matching item, or on the last item when none
     * matches. Calling this once per file makes a refresh quadratic in the number of certificates.
     */
    private boolean IsInTheList(SelectDropDownList list, Object  value)
    {
        for (int i = 0; i < list.getItemCount(); i++)
        {
          list.selectItemAtIndex(i);
          if(list.getSelectedItem().toString().equals(value.toString())) return true;
        }
        return false;
    }

    public void closeView() {
        // The null check covers closeView being called before any openView has created a timer.
        if (uiTimer != null) {
            uiTimer.cancel();
        }
    }

    /**
     * Checked against the live daemon state on every call, so the node counts as undefined
     * whenever the daemon stops or the serial does not validate.
     */
    public boolean isDefined() {
        return validateLicenseKey() && getDaemonState() == DaemonContribution.State.RUNNING;
    }

    public void generateScript(ScriptWriter writer) {
        writer.assign("mqttUrScriptRunCounter", "0");
        // These globals make up the shared lock used by mqtt_send_to_daemon: the lock flag, a
        // retry counter limit of 1000 attempts, and the running request number that prefixes each
        // command.
        writer.appendLine("mqttThreadLockCnt = 0");
        writer.appendLine("mqttThreadLockCntMax = 1000");
        writer.appendLine("mqttThreadLock = 0");
        writer.appendLine("mqttRequestSeqNo = 0");
        writer.appendLine("dsocopen = False");
        writer.appendLine("mqconnect = \"EMPTY\"");
        // dsocopen holds the result of socket_open, and every generated function passes it as the
        // socket state. mqtt_reconnect_daemon overwrites it after a reconnect.
        writer.appendLine("dsocopen = socket_open(\"127.0.0.1\", " + Integer.toString(Common.DAEMON_PORT) + ", \"dsoc\")");

        // The def and the top-level call of authorize() are both guarded by the same check, so an
        // unlicensed program never sends authorize().
        if(validateLicenseKey()) { 
            writer.appendLine("def authorize():");
            writer.appendLine("cmds = \"\"");
            writer.appendLine("cmds = str_cat(cmds, \"authorize()\")");
            writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
            writer.appendLine("end");
            System.out.println("Authorized serial, sending to daemon.");
        } else {
            System.out.println("Not authorized serial, not sending anything to daemon.");
        }

        // Background thread that sends urscript_keep_alive() to the daemon every 3 seconds for as
        // long as the program runs; writer.sleep(3) emits the three-second wait.
        writer.appendLine("thread mqttRunningThread():"); 
        writer.appendLine("while True:");
        writer.appendLine("mqtt_urscript_keep_alive()");
        writer.sleep(3);
        writer.appendLine("end");
        writer.appendLine("end");
        writer.runThread("mqttThrd", "mqttRunningThread()");

        writer.appendLine("def mqtt_urscript_keep_alive():");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"urscript_keep_alive()\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");
        
        writer.appendLine("def mqtt_initialize_anonymous(hostname, port):");
        // Delegates with empty user and password, so the daemon receives
        // "initialize(host;port;;)".
        writer.appendLine("return mqtt_initialize(hostname, port, \"\", \"\")");
        writer.appendLine("end");
        
        // For ("broker", 1883, "u", "p") the command becomes "initialize(broker;1883;u;p)". Only
        // the port is passed through to_str; host, user and password are inserted as given.
        writer.appendLine("def mqtt_initialize(hostname, port, user, password):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"initialize(\")");
        writer.appendLine("cmds = str_cat(cmds, hostname)");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(port))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, user)");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, password)");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");
        
        writer.appendLine("def mqtt_connect():");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"connect()\")");
        // The connect commands wait up to 7000 ms for the daemon's reply, while most other
        // commands wait 1000 ms.
        writer.appendLine("return mqtt_send_to_daemon(cmds, 7000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_connect_timeout(timeout):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"connect_timeout(\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(timeout))");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 7000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_connect_tls(crtfile):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"connect_tls(\")");
        writer.appendLine("cmds = str_cat(cmds, crtfile)");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 7000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_set_max_queue(maximum):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"set_max_queue(\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(maximum))");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");
        
        writer.appendLine("def mqtt_set_last_will(topic, message, qos, retain):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"set_last_will(\")");
        writer.appendLine("cmds = str_cat(cmds, topic)");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, message)");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(qos))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(retain))");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");
        
        writer.appendLine("def mqtt_set_publish_on_stop(topic, message, qos, retain):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"set_publish_on_stop(\")");
        writer.appendLine("cmds = str_cat(cmds, topic)");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(message))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(qos))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(retain))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        // A fixed 10000 is appended as a fifth argument, so the daemon receives five fields here
        // while mqtt_set_last_will sends four.
        writer.appendLine("cmds = str_cat(cmds, to_str(10000))");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_publish(topic, message, qos, retain):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"publish(\")");
        writer.appendLine("cmds = str_cat(cmds, topic)");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        // The message goes through to_str, so numbers and lists are sent as their text form.
        writer.appendLine("cmds = str_cat(cmds, to_str(message))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(qos))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(retain))");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_publish_timeout(topic, message, qos, retain, timeout):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"publish_timeout(\")");
        writer.appendLine("cmds = str_cat(cmds, topic)");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(message))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(qos))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(retain))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(timeout))");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_publish_json(topic, qos, retained):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"publish_json(\")");
        writer.appendLine("cmds = str_cat(cmds, topic)");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(qos))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(retained))");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_publish_json_timeout(topic, qos, retained, timeout):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"publish_json_timeout(\")");
        writer.appendLine("cmds = str_cat(cmds, topic)");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(qos))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(retained))");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(timeout))");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_json_message_clear():");
        writer.appendLine("cmds = \"\"");
        // The command is built as "json_message_clear(" plus ")", which gives the same string as a
        // literal "json_message_clear()".
        writer.appendLine("cmds = str_cat(cmds, \"json_message_clear(\")");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_json_message_add(name, value):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"json_message_add(\")");
        writer.appendLine("cmds = str_cat(cmds, name)");
        writer.appendLine("cmds = str_cat(cmds, \";\")");
        writer.appendLine("cmds = str_cat(cmds, to_str(value))");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");
        
        writer.appendLine("def mqtt_subscribe(topic):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"subscribe(\")");
        writer.appendLine("cmds = str_cat(cmds, topic)");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_unsubscribe(topic):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"unsubscribe(\")");
        writer.appendLine("cmds = str_cat(cmds, topic)");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_unsubscribe_all():");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"unsubscribe_all()\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        writer.appendLine("def mqtt_get_message(topic):");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"get_message(\")");
        writer.appendLine("cmds = str_cat(cmds, topic)");
        writer.appendLine("cmds = str_cat(cmds, \")\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");
        
        writer.appendLine("def mqtt_disconnect():");
        writer.appendLine("cmds = \"\"");
        writer.appendLine("cmds = str_cat(cmds, \"disconnect()\")");
        writer.appendLine("return mqtt_send_to_daemon(cmds, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("end");

        // Closes and reopens the named socket and writes the new state to the global dsocopen,
        // which later calls pass as the socket state. The textmsg line is emitted only when the
        // stored log_level was 1 (Debug) at the time the script was generated.
        writer.appendLine("def mqtt_reconnect_daemon(sstate, sname):");       
        if(model.get("log_level", 0) == 1 ){
            writer.appendLine("textmsg(\"Recconecting mqtt_deamon socket! \",sname)");
        }    
        writer.appendLine("socket_close(sname)");
        writer.appendLine("sleep(0.01)");
        writer.appendLine("sstate = socket_open(\"127.0.0.1\", " + Integer.toString(Common.DAEMON_PORT) + ", sname)");
        writer.appendLine("global dsocopen = sstate");
        writer.appendLine("end"); 

        // The helpers are generated after the functions that call them, and before the top-level
        // calls below.
        generateSupportMethods(writer);
        generateSendToDaemon(writer);
        generateGetParsedMessage(writer);
        generateGetJsonMessage(writer);

        if(validateLicenseKey()) {
            writer.appendLine("authorize()"); 
        }
        
        //send chosen log level
        int index = 0;
        // Same mapping as ChangeLogLevel: stored 0 (Standard) sends level 3 and anything else
        // sends 0. With Debug stored, the line becomes mqtt_send_to_daemon("change_log_level(0)",
        // ...).
        index = model.get("log_level", 0);
        if(index == 0) index = 3;
        else index = 0;
        writer.appendLine("mqtt_send_to_daemon(\"change_log_level(" + Integer.toString(index) + ")\", 1000, dsocopen, \"dsoc\")");
    }
    
    //generate get parsed message methods in script
    private void generateGetParsedMessage(ScriptWriter writer) {
        writer.appendLine("def mqtt_get_parsed_message(topic, defaultValue):");
        writer.appendLine("stopic = str_cat(topic, \"=\")");
        writer.appendLine("getMessageCommand = \"\"");
        writer.appendLine("getMessageCommand = str_cat(\"get_parsed_message(\", topic)");
        writer.appendLine("getMessageCommand = str_cat(getMessageCommand, \";\")");
        writer.appendLine("getMessageCommand = str_cat(getMessageCommand, defaultValue)");
        writer.appendLine("getMessageCommand = str_cat(getMessageCommand, \")\")");
        writer.appendLine("getMessageResponse = mqtt_send_to_daemon(getMessageCommand, 1000, dsocopen, \"dsoc\")");
        // The raw reply is checked for NG-CODE before it is split, so send errors and lock
        // timeouts never reach the type dispatch.
        writer.appendLine("if(str_find(getMessageResponse,\"NG-CODE\") > -1):");
        if(model.get("parse_debug", false) ){
          writer.appendLine("textmsg(str_cat(\"mqtt_get_parsed_message \", stopic), getMessageResponse)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        
        // For a reply "NUMERIC_ARRAY|[1,2]", responseType is "NUMERIC_ARRAY" and responseValue is
        // "[1,2]", which is then parsed against a default such as [0,0].
        writer.appendLine("responseType = str_sub(getMessageResponse, 0, str_find(getMessageResponse, \"|\"))");
        writer.appendLine("responseValue = str_sub(getMessageResponse, str_find(getMessageResponse, \"|\")+1)");

        writer.appendLine("if(responseType == \"NUMERIC\"):");
        writer.appendLine("if(contains_NaN(responseValue )):");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_parsed_message \", stopic), responseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("retarra = parse_num_array(responseValue, [defaultValue], False)");
        writer.appendLine("return retarra[0]");
        
        writer.appendLine("elif(responseType == \"BOOLEAN\"):");
        writer.appendLine("if(contains_NaN(responseValue )):");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_parsed_message \", stopic), responseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("retarra = parse_num_array(responseValue, [defaultValue], True)");
        writer.appendLine("return retarra[0]");

        writer.appendLine("elif(responseType == \"NUMERIC_ARRAY\"):");
        writer.appendLine("if(contains_NaN(responseValue )):");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_parsed_message \", stopic), responseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("retarra = parse_num_array(responseValue, defaultValue, False)");
        writer.appendLine("return retarra");

        writer.appendLine("elif(responseType == \"BOOLEAN_ARRAY\"):");
        writer.appendLine("if(contains_NaN(responseValue )):");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_parsed_message \", stopic), responseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("retarra = parse_num_array(responseValue, defaultValue, True)");
        writer.appendLine("return retarra");
        
        writer.appendLine("elif(responseType == \"STRING\"):");
        // contains_NaN is applied to strings too, so a STRING payload that contains "ERROR", "nan"
        // or "NG-CODE" returns the default instead of the text.
        writer.appendLine("if(contains_NaN(responseValue )):");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_parsed_message \", stopic), responseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("return responseValue");

        writer.appendLine("elif(responseType == \"POSE\"):");
        writer.appendLine("if(contains_NaN(responseValue )): ");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_parsed_message \", stopic), responseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("retarra = parse_num_array(responseValue, defaultValue, False)");
        writer.appendLine("return retarra");
        
        // Any type this function does not recognise falls back to the default.
        writer.appendLine("else:");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_parsed_message \", stopic), responseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("end");
    }

    //generate get json message methods in script
    private void generateGetJsonMessage(ScriptWriter writer) {
        // Mirrors mqtt_get_parsed_message with an extra JSON path field. The command becomes
        // "get_json_message(topic;jpath;default)", and the reply goes through the same NG-CODE
        // check, the same split at "|", and the same per-type handling with contains_NaN and
        // parse_num_array.
        writer.appendLine("def mqtt_get_json_message(topic, jpath, defaultValue):");
        writer.appendLine("stopic = str_cat(topic, \"=\")");
        writer.appendLine("getJsonMessageCommand = \"\"");
        writer.appendLine("getJsonMessageCommand = str_cat(\"get_json_message(\", topic)");
        writer.appendLine("getJsonMessageCommand = str_cat(getJsonMessageCommand, \";\")");
        writer.appendLine("getJsonMessageCommand = str_cat(getJsonMessageCommand, jpath)");
        writer.appendLine("getJsonMessageCommand = str_cat(getJsonMessageCommand, \";\")");
        writer.appendLine("getJsonMessageCommand = str_cat(getJsonMessageCommand, defaultValue)");
        writer.appendLine("getJsonMessageCommand = str_cat(getJsonMessageCommand, \")\")");
        writer.appendLine("getJsonMessageResponse = mqtt_send_to_daemon(getJsonMessageCommand, 1000, dsocopen, \"dsoc\")");
        writer.appendLine("if(str_find(getJsonMessageResponse,\"NG-CODE\") > -1):");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_json_message \", stopic), getJsonMessageResponse)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        
        writer.appendLine("JsonResponseType = str_sub(getJsonMessageResponse, 0, str_find(getJsonMessageResponse, \"|\"))");
        writer.appendLine("JsonResponseValue = str_sub(getJsonMessageResponse, str_find(getJsonMessageResponse, \"|\")+1)");

        writer.appendLine("if(JsonResponseType == \"NUMERIC\"):");
        writer.appendLine("if(contains_NaN(JsonResponseValue )):");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_json_message \", stopic), JsonResponseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("retarra = parse_num_array(JsonResponseValue, [defaultValue], False)");
        writer.appendLine("return retarra[0]");
        
        writer.appendLine("elif(JsonResponseType == \"BOOLEAN\"):");
        writer.appendLine("if(contains_NaN(JsonResponseValue )):");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_json_message \", stopic), JsonResponseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("retarra = parse_num_array(JsonResponseValue, [defaultValue], True)");
        writer.appendLine("return retarra[0]");

        writer.appendLine("elif(JsonResponseType == \"NUMERIC_ARRAY\"):");
        writer.appendLine("if(contains_NaN(JsonResponseValue )):");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_json_message \", stopic), JsonResponseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("retarra = parse_num_array(JsonResponseValue, defaultValue, False)");
        writer.appendLine("return retarra");

        writer.appendLine("elif(JsonResponseType == \"BOOLEAN_ARRAY\"):");
        writer.appendLine("if(contains_NaN(JsonResponseValue )):");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_json_message \", stopic), JsonResponseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("retarra = parse_num_array(JsonResponseValue, defaultValue, True)");
        writer.appendLine("return retarra");
        
        writer.appendLine("elif(JsonResponseType == \"STRING\"):");
        writer.appendLine("if(contains_NaN(JsonResponseValue )):");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_json_message \", stopic), JsonResponseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("return JsonResponseValue");

        writer.appendLine("elif(JsonResponseType == \"POSE\"):");
        writer.appendLine("if(contains_NaN(JsonResponseValue )): ");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_json_message \", stopic), JsonResponseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("retarra = parse_num_array(JsonResponseValue, defaultValue, False)");
        writer.appendLine("return retarra");
        
        writer.appendLine("else:");
        if(model.get("parse_debug", false) ){
            writer.appendLine("textmsg(str_cat(\"mqtt_get_json_message \", stopic), JsonResponseValue)");
        }
        writer.appendLine("return defaultValue");
        writer.appendLine("end");
        writer.appendLine("end");
    }


    // Generates methods for nan string detection and converting num value to boolean
    private void generateSupportMethods(ScriptWriter writer) {
        // All three helpers are emitted, and the get-message functions depend on contains_NaN and
        // parse_num_array.
        containsNaN(writer);
        convertNumToBoolean(writer);
        parseArray(writer);
    }

    //generate nan string detection methods for script
    private void containsNaN(ScriptWriter writer) {
        // Matching is case-sensitive on the value's string form: "nan" in lower case, "ERROR" and
        // "NG-CODE". For example "[1,nan]" matches, while "NaN" in mixed case does not.
        writer.appendLine("def contains_NaN(value):");
        writer.appendLine("return ((str_find(to_str(value), \"nan\") != -1) or (str_find(to_str(value), \"ERROR\") != -1) or (str_find(to_str(value), \"NG-CODE\") != -1))");
        writer.appendLine("end");
    }

    //Data for pose is "p[x,y,z,rx,ry,rz]" 
    //Data for float and boolean array is "[t1,t2,t3,t4,t5,...tn]"
    
    //generate convert methods for script
    private void convertNumToBoolean(ScriptWriter writer) {
        // Returns True only when the string form is exactly "1"; for example 1 gives True, while 2
        // or "true" give False.
        writer.appendLine("def convert_num_to_boolean(value):");
        writer.appendLine("return (to_str(value) == \"1\")");
        writer.appendLine("end");
    }

    //parse message methods for float array in script
    private void parseArray(ScriptWriter writer) {
        // Walks the text between commas, starting just after the first "[", and fills resarray,
        // which starts as the default. Six items are read for a pose starting with "p", and
        // otherwise as many items as the default has. Trace for "[1,2]" with default [0,0]:
        // cpointer=0, the comma is at 2, str_sub(1,1) gives "1"; then cpointer=2, no comma, "]" is
        // at 4, str_sub(3,1) gives "2"; the result is [1,2].
        writer.appendLine("def parse_num_array(input, default, isbool):");
        writer.appendLine("i = 0");
        writer.appendLine("cpointer = str_find(input, \"[\")");
        writer.appendLine("npointer = 0");
        writer.appendLine("resarray = default");
        writer.appendLine("if str_sub(input, 0, 1) == \"p\":");
        writer.appendLine("llen = 6");
        writer.appendLine("else:"); 
        writer.appendLine("llen = get_list_length(default)");
        writer.appendLine("end");
        writer.appendLine("while i < llen:");
        writer.appendLine("npointer = str_find(input, \",\", cpointer+1)");
        // The last item has no comma after it, so the closing "]" marks where it ends.
        writer.appendLine("if npointer < 0: npointer = str_find(input, \"]\", cpointer+1) end");
        writer.appendLine("if isbool:");
        // In boolean mode an item becomes True only when its number equals 1; any other value,
        // such as 0 or 2, becomes False.
        writer.appendLine("if 1== to_num(str_sub(input, cpointer+1, npointer - cpointer-1)): resarray[i] = True else: resarray[i] = False end");
        writer.appendLine("else:");
        writer.appendLine("resarray[i] = to_num(str_sub(input, cpointer+1, npointer - cpointer-1))");
        writer.appendLine("end");
        writer.appendLine("cpointer = npointer");
        writer.appendLine("i = i + 1");
        writer.appendLine("end");
        writer.appendLine("return resarray");
        writer.appendLine("end");
    }
    
    
    /**
     * Emits the one function through which every daemon request goes. It waits for the shared lock
     * in steps of 10 ms, for up to mqttThreadLockCntMax tries, about 10 s. Then, inside a critical
     * section, it numbers the request, sends "<seq>|<command>" and reads the reply within
     * timeout/1000 seconds. Every failure returns "NG-CODE-005", and an empty read or failed send
     * also reconnects the socket.
     */
    private void generateSendToDaemon(ScriptWriter writer) {
        writer.appendLine("def mqtt_send_to_daemon(command, timeout, socstate, socname):");
        writer.appendLine("retvalue = \"\"");
        writer.appendLine("mqtdslin = False");
        // The retry counter is reset on every call, so each request gets its own full lock budget.
        writer.appendLine("global mqttSendToDaemonCnt = 0");
        writer.appendLine("while (mqttSendToDaemonCnt  < mqttThreadLockCntMax):");
        writer.appendLine("if (mqttThreadLock == 0):");
        writer.appendLine("enter_critical");
        writer.appendLine("global mqttThreadLock = 1");
        // The request number increases while the lock is held, so two threads never send the same
        // number, and the reply can be matched to its own request.
        writer.appendLine("global mqttRequestSeqNo = mqttRequestSeqNo + 1");
        writer.appendLine("commandtosend = to_str(mqttRequestSeqNo)");
        writer.appendLine("commandtosend = str_cat(commandtosend, \"|\")");
        writer.appendLine("commandtosend = str_cat(commandtosend, command )");
        writer.appendLine("if socstate:");
        writer.appendLine("mqtdslin=socket_send_line(commandtosend, socname)");
        writer.appendLine("else:");
        writer.appendLine("retvalue = \"NG-CODE-005\""); //socket error
        writer.appendLine("end");
        writer.appendLine("if socstate and mqtdslin:");
        // Callers pass the timeout in milliseconds; socket_read_string expects seconds, so 1000
        // becomes 1 second.
        writer.appendLine("readval = socket_read_string(socname, timeout=timeout/1000)");
        writer.appendLine("if not str_empty(readval):");
        
        // Locates the reply tagged with this request's number; a reply that carries another number
        // leaves hindex at -1 and gives NG-CODE-005.
        writer.appendLine("hindex = str_find(readval, str_cat(\"<~\", mqttRequestSeqNo))");
        writer.appendLine("if (hindex != -1):");
        writer.appendLine("findex = str_find(readval, \"~>\", hindex)");
        writer.appendLine("if (findex != -1):");
        writer.appendLine("hlen = str_len(str_cat(\"<~\", mqttRequestSeqNo))");
        // Skips "<~", the number and one separator character. For seq 7 and reply "<~7|OK~>":
        // hindex=0, hlen=3, findex=6, so str_sub(readval, 4, 2) gives "OK".
        writer.appendLine("retvalue = str_sub(readval, hindex + hlen +1, findex - hindex - hlen - 1)");
        writer.appendLine("else:");
        writer.appendLine("retvalue = \"NG-CODE-005\""); //socketread error
        writer.appendLine("end");
        writer.appendLine("else:");
        writer.appendLine("retvalue = \"NG-CODE-005\""); //socketread error
        writer.appendLine("end");


        writer.appendLine("else:");
        writer.appendLine("textmsg(\"MQTT:Daemon socket read error: \", readval)");
        writer.appendLine("mqtt_reconnect_daemon(socstate, socname)");
        writer.appendLine("retvalue = \"NG-CODE-005\""); //socket error, reconnecting
        writer.appendLine("end");
        
        writer.appendLine("else:");
        writer.appendLine("textmsg(\"MQTT:Daemon socket error socket_state= \", socstate )");
        writer.appendLine("textmsg(\"MQTT:Daemon socket error send_state= \", mqtdslin)");
        writer.appendLine("mqtt_reconnect_daemon(socstate, socname)");
        writer.appendLine("retvalue = \"NG-CODE-005\""); //socket error, reconnecting
        writer.appendLine("end");
        
        // The lock flag is cleared before exit_critical and break, so a thread waiting for the
        // lock can continue.
        writer.appendLine("global mqttThreadLock = 0");
        writer.appendLine("sleep(0.01)");
        writer.appendLine("exit_critical");
        writer.appendLine("break");
        writer.appendLine("else:");
        writer.appendLine("sleep(0.01)");
        writer.appendLine("mqttSendToDaemonCnt = mqttSendToDaemonCnt + 1");
        writer.appendLine("end");
        writer.appendLine("end");
        // Covers both the lock never becoming free and a reply whose value is empty, so callers
        // never receive "".
        writer.appendLine("if (mqttSendToDaemonCnt  >= mqttThreadLockCntMax) or str_empty(retvalue):");
        writer.appendLine("retvalue = \"NG-CODE-005\""); //lock timeout or no response
        writer.appendLine("end");
        
        writer.appendLine("return retvalue");
        
        writer.appendLine("end");        
        
    }



    /**
     * When the stored flag is true (the default), the daemon is started and awaited, then the log
     * level is pushed and the client-id widgets are refreshed from the daemon. If the wait times
     * out, these calls still run and fall back to false, -1 and "". Any exception in this sequence
     * is only logged. When the flag is false, the daemon is stopped.
     */
    private void applyDesiredDaemonStatus() {
        
        if(isDaemonEnabled()){
           try {
                awaitDaemonRunning(5000);
               
                ChangeLogLevel();
                selClientIdMode.selectItemAtIndex(GetClientIdMode());
                tbClientIdString.setText(GetClientIdString());
                
            } catch (Exception e) {
                System.err.println("Could start the mqtt_daemon process.");
            }           
        }   else{
            daemonService.getDaemon().stop();
        }
    }

    /**
     * Calls start and then polls the state every 100 ms until RUNNING or the deadline. The
     * deadline is set in nanoseconds: 5000 ms × 1000 × 1000 = 5,000,000,000 ns from now. nanoTime
     * is used because it is not affected by changes to the wall clock. Reaching the deadline
     * returns normally, without any signal to the caller.
     */
    private void awaitDaemonRunning(long timeOutMilliSeconds) throws InterruptedException {

        daemonService.getDaemon().start();
        long endTime = System.nanoTime() + timeOutMilliSeconds * 1000 * 1000;
        while (System.nanoTime() < endTime) {
            if (daemonService.getDaemon().getState() == DaemonContribution.State.RUNNING) {
                break;
            }
            Thread.sleep(100);
        }
    }

    private DaemonContribution.State getDaemonState() {
        return daemonService.getDaemon().getState();
    }

    private Boolean isDaemonEnabled() {
        // A model that has never stored the key counts as enabled, so the daemon starts
        // automatically.
        return model.get(ENABLED_KEY, true);
    }

    private void setDaemonEnabled(Boolean enable) {
        model.set(ENABLED_KEY, enable);
    }
}
