/*
 * Builds a Swing panel of 26 labelled check boxes, one per flag of a MasterboardDataPublishFlag,
 * stacked in a single GridBagLayout column. The constructor creates each box, gives it a label
 * looked up by key in the plugin's language pack, and places it on the next grid row. After that,
 * data moves both ways: populateData copies a flag object's values onto the boxes, getData reads
 * the boxes back into a new flag object, and selectAll sets every box at once. The box fields are
 * the only state, and the three public methods all rely on the constructor having filled every one
 * of them.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.MasterboardDataPublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Holds no copy of the flag object; the check boxes themselves are the only record of which flags
 * are chosen, so what the user ticks is exactly what getData later reports.
 */
public class MasterBoardDataPanel extends JPanel {

    /**
     * Fixed serial version for the Serializable contract inherited from JPanel; it only matters if
     * instances are ever serialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each box maps one-to-one to the flag field of the same stem, for example packageLenCheckBox
     * to packageLen. Adding a flag means adding a field here and touching the constructor (next
     * free row is gridy 26), populateData, getData and selectAll, or that flag will silently be
     * skipped in one direction.
     */
    private JCheckBox packageLenCheckBox;
    private JCheckBox packageTypeCheckBox;
    private JCheckBox digitalInputBitsCheckBox;
    private JCheckBox digitalOutputBitsCheckBox;
    private JCheckBox analogInputRange0CheckBox;
    private JCheckBox analogInputRange1CheckBox;
    private JCheckBox analogInput0CheckBox;
    private JCheckBox analogInput1CheckBox;
    private JCheckBox analogOutputDomain0CheckBox;
    private JCheckBox analogOutputDomain1CheckBox;
    private JCheckBox analogOutput0CheckBox;
    private JCheckBox analogOutput1CheckBox;
    private JCheckBox masterboardTemperatureCheckBox;
    private JCheckBox robotVoltage48VCheckBox;
    private JCheckBox robotCurrentCheckBox;
    private JCheckBox masterIoCurrentCheckBox;
    private JCheckBox safetyModeCheckBox;
    private JCheckBox inReducedModeCheckBox;
    private JCheckBox euromap67InstalledCheckBox;
    private JCheckBox euromapInputBitsCheckBox;
    private JCheckBox euromapOutputBitsCheckBox;
    private JCheckBox euromapVoltageCheckBox;
    private JCheckBox euromapCurrentCheckBox;
    /**
     * Treated exactly like the other boxes: it gets its own label, row, load, save and select-all
     * handling, so its value round-trips like any real flag.
     */
    private JCheckBox dummyCheckBox;
    private JCheckBox operationalModeSelectorInputCheckBox;
    private JCheckBox threePositionEnablingDeviceInputCheckBox;

    /**
     * Runs once per panel and fixes both the layout and the label text. The labels are read from
     * the language pack only here, so a language change after construction does not relabel an
     * existing panel.
     */
    public MasterBoardDataPanel(Style style) {
        setLayout(new GridBagLayout());
        // One constraints object is reused for all 26 add calls, with only gridx and gridy changed
        // between them. This is sound because GridBagLayout keeps its own clone of the constraints
        // passed to add, so later edits to c do not move boxes that are already placed.
        GridBagConstraints c = style.getDefaultConstraints();
        c.anchor = GridBagConstraints.WEST; // anchor text to panel
        c.fill = GridBagConstraints.NONE;   // component will not fill the cell

        // Cols, Rows
        packageLenCheckBox = new JCheckBox();
        // Text comes from the language pack's resource bundle by key. The key always starts with
        // urClientMasterboardData and ends with the field's stem, so a new box needs a matching
        // entry in the language resources.
        packageLenCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataPackageLen"));
        // Everything sits in column 0, and the row index simply counts up, from 0 for this first
        // box to 25 for the last. With anchor WEST and fill NONE set above, the result is one
        // left-aligned list of boxes at their natural width.
        c.gridx = 0; c.gridy = 0; this.add( packageLenCheckBox, c );

        // Same three steps as the box above: create, label by key, place one row lower. Every
        // following box repeats this pattern with the next key and row.
        packageTypeCheckBox = new JCheckBox();
        packageTypeCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataPackageType"));
        c.gridx = 0; c.gridy = 1; this.add( packageTypeCheckBox, c );

        digitalInputBitsCheckBox = new JCheckBox();
        digitalInputBitsCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataDigitalInputBits"));
        c.gridx = 0; c.gridy = 2; this.add( digitalInputBitsCheckBox, c );

        digitalOutputBitsCheckBox = new JCheckBox();
        digitalOutputBitsCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataDigitalOutputBits"));
        c.gridx = 0; c.gridy = 3; this.add( digitalOutputBitsCheckBox, c );

        analogInputRange0CheckBox = new JCheckBox();
        analogInputRange0CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataAnalogInputRange0"));
        c.gridx = 0; c.gridy = 4; this.add( analogInputRange0CheckBox, c );

        analogInputRange1CheckBox = new JCheckBox();
        analogInputRange1CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataAnalogInputRange1"));
        c.gridx = 0; c.gridy = 5; this.add( analogInputRange1CheckBox, c );

        analogInput0CheckBox = new JCheckBox();
        analogInput0CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataAnalogInput0"));
        c.gridx = 0; c.gridy = 6; this.add( analogInput0CheckBox, c );

        analogInput1CheckBox = new JCheckBox();
        analogInput1CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataAnalogInput1"));
        c.gridx = 0; c.gridy = 7; this.add( analogInput1CheckBox, c );

        analogOutputDomain0CheckBox = new JCheckBox();
        analogOutputDomain0CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataAnalogOutputDomain0"));
        c.gridx = 0; c.gridy = 8; this.add( analogOutputDomain0CheckBox, c );

        analogOutputDomain1CheckBox = new JCheckBox();
        analogOutputDomain1CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataAnalogOutputDomain1"));
        c.gridx = 0; c.gridy = 9; this.add( analogOutputDomain1CheckBox, c );

        analogOutput0CheckBox = new JCheckBox();
        analogOutput0CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataAnalogOutput0"));
        c.gridx = 0; c.gridy = 10; this.add( analogOutput0CheckBox, c );

        analogOutput1CheckBox = new JCheckBox();
        analogOutput1CheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataAnalogOutput1"));
        c.gridx = 0; c.gridy = 11; this.add( analogOutput1CheckBox, c );

        masterboardTemperatureCheckBox = new JCheckBox();
        masterboardTemperatureCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataMasterboardTemperature"));
        c.gridx = 0; c.gridy = 12; this.add( masterboardTemperatureCheckBox, c );

        robotVoltage48VCheckBox = new JCheckBox();
        robotVoltage48VCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataRobotVoltage48V"));
        c.gridx = 0; c.gridy = 13; this.add( robotVoltage48VCheckBox, c );

        robotCurrentCheckBox = new JCheckBox();
        robotCurrentCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataRobotCurrent"));
        c.gridx = 0; c.gridy = 14; this.add( robotCurrentCheckBox, c );

        masterIoCurrentCheckBox = new JCheckBox();
        masterIoCurrentCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataMasterIoCurrent"));
        c.gridx = 0; c.gridy = 15; this.add( masterIoCurrentCheckBox, c );

        safetyModeCheckBox = new JCheckBox();
        safetyModeCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataSafetyMode"));
        c.gridx = 0; c.gridy = 16; this.add( safetyModeCheckBox, c );

        inReducedModeCheckBox = new JCheckBox();
        inReducedModeCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataInReducedMode"));
        c.gridx = 0; c.gridy = 17; this.add( inReducedModeCheckBox, c );

        euromap67InstalledCheckBox = new JCheckBox();
        euromap67InstalledCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataEuromap67Installed"));
        c.gridx = 0; c.gridy = 18; this.add( euromap67InstalledCheckBox, c );

        euromapInputBitsCheckBox = new JCheckBox();
        euromapInputBitsCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataEuromapInputBits"));
        c.gridx = 0; c.gridy = 19; this.add( euromapInputBitsCheckBox, c );

        euromapOutputBitsCheckBox = new JCheckBox();
        euromapOutputBitsCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataEuromapOutputBits"));
        c.gridx = 0; c.gridy = 20; this.add( euromapOutputBitsCheckBox, c );

        euromapVoltageCheckBox = new JCheckBox();
        euromapVoltageCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataEuromapVoltage"));
        c.gridx = 0; c.gridy = 21; this.add( euromapVoltageCheckBox, c );

        euromapCurrentCheckBox = new JCheckBox();
        euromapCurrentCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataEuromapCurrent"));
        c.gridx = 0; c.gridy = 22; this.add( euromapCurrentCheckBox, c );

        dummyCheckBox = new JCheckBox();
        dummyCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataDummy"));
        c.gridx = 0; c.gridy = 23; this.add( dummyCheckBox, c );

        operationalModeSelectorInputCheckBox = new JCheckBox();
        operationalModeSelectorInputCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataOperationalModeSelectorInput"));
        c.gridx = 0; c.gridy = 24; this.add( operationalModeSelectorInputCheckBox, c );

        threePositionEnablingDeviceInputCheckBox = new JCheckBox();
        threePositionEnablingDeviceInputCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientMasterboardDataThreePositionEnablingDeviceInput"));
        // Row 25 is the last one used; the rows match the field order, so the on-screen order is
        // the declaration order.
        c.gridx = 0; c.gridy = 25; this.add( threePositionEnablingDeviceInputCheckBox, c );

    }

    /**
     * Pushes a saved selection into the UI, one field per box in the same order as the fields.
     * Passing null throws a NullPointerException on the first line, before any box has changed,
     * because data is dereferenced right away. The panel keeps no reference to data, so later
     * changes to that object do not show up here unless this method is called again.
     */
    public void populateData(MasterboardDataPublishFlag data) {
        // Setting a box only fires item listeners when its state actually changes. No listeners
        // are attached in this panel, so this is a pure display update.
        packageLenCheckBox.setSelected(data.packageLen);
        packageTypeCheckBox.setSelected(data.packageType);
        digitalInputBitsCheckBox.setSelected(data.digitalInputBits);
        digitalOutputBitsCheckBox.setSelected(data.digitalOutputBits);
        analogInputRange0CheckBox.setSelected(data.analogInputRange0);
        analogInputRange1CheckBox.setSelected(data.analogInputRange1);
        analogInput0CheckBox.setSelected(data.analogInput0);
        analogInput1CheckBox.setSelected(data.analogInput1);
        analogOutputDomain0CheckBox.setSelected(data.analogOutputDomain0);
        analogOutputDomain1CheckBox.setSelected(data.analogOutputDomain1);
        analogOutput0CheckBox.setSelected(data.analogOutput0);
        analogOutput1CheckBox.setSelected(data.analogOutput1);
        masterboardTemperatureCheckBox.setSelected(data.masterboardTemperature);
        robotVoltage48VCheckBox.setSelected(data.robotVoltage48V);
        robotCurrentCheckBox.setSelected(data.robotCurrent);
        masterIoCurrentCheckBox.setSelected(data.masterIoCurrent);
        safetyModeCheckBox.setSelected(data.safetyMode);
        inReducedModeCheckBox.setSelected(data.inReducedMode);
        euromap67InstalledCheckBox.setSelected(data.euromap67Installed);
        euromapInputBitsCheckBox.setSelected(data.euromapInputBits);
        euromapOutputBitsCheckBox.setSelected(data.euromapOutputBits);
        euromapVoltageCheckBox.setSelected(data.euromapVoltage);
        euromapCurrentCheckBox.setSelected(data.euromapCurrent);
        dummyCheckBox.setSelected(data.dummy);
        operationalModeSelectorInputCheckBox.setSelected(data.operationalModeSelectorInput);
        // After this line all 26 boxes match data, so an immediate getData returns an object whose
        // 26 fields equal those of data.
        threePositionEnablingDeviceInputCheckBox.setSelected(data.threePositionEnablingDeviceInput);
    }

    /**
     * Builds a new flag object on every call rather than updating a shared one, so the caller owns
     * the result and later clicks do not change it. For example, if only the first two boxes are
     * ticked, the result has packageLen and packageType set to true and the other 24 mapped fields
     * false.
     */
    public MasterboardDataPublishFlag getData() {
        // Any field of the flag class that this panel does not map keeps whatever value the
        // no-argument constructor gives it.
        MasterboardDataPublishFlag data = new MasterboardDataPublishFlag();
        // Reads the current tick state at call time; nothing is cached from earlier populateData
        // calls.
        data.packageLen = packageLenCheckBox.isSelected();
        data.packageType = packageTypeCheckBox.isSelected();
        data.digitalInputBits = digitalInputBitsCheckBox.isSelected();
        data.digitalOutputBits = digitalOutputBitsCheckBox.isSelected();
        data.analogInputRange0 = analogInputRange0CheckBox.isSelected();
        data.analogInputRange1 = analogInputRange1CheckBox.isSelected();
        data.analogInput0 = analogInput0CheckBox.isSelected();
        data.analogInput1 = analogInput1CheckBox.isSelected();
        data.analogOutputDomain0 = analogOutputDomain0CheckBox.isSelected();
        data.analogOutputDomain1 = analogOutputDomain1CheckBox.isSelected();
        data.analogOutput0 = analogOutput0CheckBox.isSelected();
        data.analogOutput1 = analogOutput1CheckBox.isSelected();
        data.masterboardTemperature = masterboardTemperatureCheckBox.isSelected();
        data.robotVoltage48V = robotVoltage48VCheckBox.isSelected();
        data.robotCurrent = robotCurrentCheckBox.isSelected();
        data.masterIoCurrent = masterIoCurrentCheckBox.isSelected();
        data.safetyMode = safetyModeCheckBox.isSelected();
        data.inReducedMode = inReducedModeCheckBox.isSelected();
        data.euromap67Installed = euromap67InstalledCheckBox.isSelected();
        data.euromapInputBits = euromapInputBitsCheckBox.isSelected();
        data.euromapOutputBits = euromapOutputBitsCheckBox.isSelected();
        data.euromapVoltage = euromapVoltageCheckBox.isSelected();
        data.euromapCurrent = euromapCurrentCheckBox.isSelected();
        data.dummy = dummyCheckBox.isSelected();
        data.operationalModeSelectorInput = operationalModeSelectorInputCheckBox.isSelected();
        // The assignment order matches populateData, which makes it easy to check that every field
        // is handled in both directions.
        data.threePositionEnablingDeviceInput = threePositionEnablingDeviceInputCheckBox.isSelected();
        // Returns after all 26 fields are filled from their boxes; nothing here can fail once the
        // constructor has run.
        return data;
    }

    /**
     * Sets every check box, the dummy one included, to selected: true ticks all 26 boxes and false clears
     * them all. It is not a toggle; calling it twice with the same value leaves the same state.
     */
    public void selectAll(boolean selected) {
        // Each box is set one after another on the calling thread, with the same plain setSelected
        // call populateData uses. Because of that, a later getData reports every mapped field as
        // equal to selected.
        packageLenCheckBox.setSelected(selected);
        packageTypeCheckBox.setSelected(selected);
        digitalInputBitsCheckBox.setSelected(selected);
        digitalOutputBitsCheckBox.setSelected(selected);
        analogInputRange0CheckBox.setSelected(selected);
        analogInputRange1CheckBox.setSelected(selected);
        analogInput0CheckBox.setSelected(selected);
        analogInput1CheckBox.setSelected(selected);
        analogOutputDomain0CheckBox.setSelected(selected);
        analogOutputDomain1CheckBox.setSelected(selected);
        analogOutput0CheckBox.setSelected(selected);
        analogOutput1CheckBox.setSelected(selected);
        masterboardTemperatureCheckBox.setSelected(selected);
        robotVoltage48VCheckBox.setSelected(selected);
        robotCurrentCheckBox.setSelected(selected);
        masterIoCurrentCheckBox.setSelected(selected);
        safetyModeCheckBox.setSelected(selected);
        inReducedModeCheckBox.setSelected(selected);
        euromap67InstalledCheckBox.setSelected(selected);
        euromapInputBitsCheckBox.setSelected(selected);
        euromapOutputBitsCheckBox.setSelected(selected);
        euromapVoltageCheckBox.setSelected(selected);
        euromapCurrentCheckBox.setSelected(selected);
        dummyCheckBox.setSelected(selected);
        operationalModeSelectorInputCheckBox.setSelected(selected);
        threePositionEnablingDeviceInputCheckBox.setSelected(selected);
    }
}
