/*
 * Builds the General tab. The top holds the log settings: a debug checkbox, a log level selector,
 * and an export button with a result label. The bottom holds a license summary beside the logo
 * images. User input goes straight to the installation contribution through listeners, and the
 * contribution pushes the current log level back in through setLogLevel. The license rows read the
 * designated serial, the robot serial and the license check once, when the panel is built.
 */
package cz.mitavik.mqtt.impl.installationNode;

import cz.mitavik.mqtt.impl.Common;
import cz.mitavik.mqtt.impl.helpers.DataModelHelper;
import cz.mitavik.mqtt.impl.helpers.StyleHelper;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.enums.LogLevelEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GeneralTabPanel extends JPanel {
		
	private static final long serialVersionUID = 1L;
	private final MqttConnectorInstallationNodeContribution contribution;
    private final Style style;
    
    private JCheckBox parseDebugCheckbox;
    private JLabel labelLogInfo;
    private JButton exportLogButton;
    private JLabel loglevelLabel;
    private JComboBox<LogLevelEnum> selLogLevelCombo;

    private JLabel validationStatusLabel;
        
    private JLabel actualSerialLabel;
    private JLabel designatedSerialLabel;
    

    public GeneralTabPanel(MqttConnectorInstallationNodeContribution contribution, Style style)
    {    	
        this.contribution = contribution;
        this.style = style;
        
        setLayout(new BorderLayout());
        add(createLogSettingsPanel(), BorderLayout.NORTH);	        
        // The log panel sits at NORTH and the logo panel at SOUTH, so any extra height stays empty
        // between them.
        add(createLogoPanel(), BorderLayout.SOUTH);
            
    }
    
    
    /**
     * Lays out a two-column grid, with labels in column 0 and controls in column 1. Rows are 0 for
     * the title, 1 for the debug checkbox, 2 for the log level, 3 for the export button and 4 for
     * the export result. One constraints object is reused, so an anchor or fill set for one cell
     * carries on to later cells until it is changed.
     */
    private JPanel createLogSettingsPanel()  {	   	    

    	JPanel wrapperPanel = new JPanel(new BorderLayout());

    	JPanel p = new JPanel();
    	p.setLayout(new GridBagLayout());
    	GridBagConstraints c = style.getDefaultConstraints();
    	    	    	    	    	    	    	    	    	   
    	
		// heading loggings
		
	    c.gridx = 0;
	  	c.gridy = 0;
	  	
		JLabel logTitle = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("generalLogs"));
        Font fontLog = logTitle.getFont();
        Font boldFontLog = new Font(fontLog.getFontName(), Font.BOLD, fontLog.getSize());    		        
        logTitle.setFont(boldFontLog);
        
		p.add(logTitle, c);
		
		// parse debug using UR logs
	    c.gridx = 0;
	  	c.gridy = 1;
	  	
		JLabel parseDebugLbl = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("generalDebugUsingURLogs"));
		
		p.add(parseDebugLbl, c);
	  	
	  	c.gridx = 1;
	  	c.gridy = 1;
	  	c.anchor = GridBagConstraints.CENTER;
	  	c.fill = GridBagConstraints.NONE;
	  	
	  	parseDebugCheckbox = new JCheckBox();
	  	// The saved value is set before the listener is attached, so setting up the checkbox does
	  	// not call back into the contribution.
	  	parseDebugCheckbox.setSelected(DataModelHelper.getParseDebug());
	  	parseDebugCheckbox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{
				contribution.setParseDebug(parseDebugCheckbox.isSelected());
			}
	    });
	  	p.add(parseDebugCheckbox, c);
	  	  	  			  		
	  		
	  	c.gridx = 0;
	  	c.gridy = 2;
	  	c.anchor = GridBagConstraints.WEST;
	  	loglevelLabel = new JLabel();
	  	loglevelLabel.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("generalLogLevel") + ": ");
	  	p.add(loglevelLabel, c);
	  	
	  	c.gridx = 1;
	  	c.gridy = 2;
	  	// Fill BOTH stays in effect for the export button and the result label below it.
	  	c.fill = GridBagConstraints.BOTH;
	  	
	  	// The combo is built from every LogLevelEnum constant and starts on the first one until
	  	// setLogLevel selects another.
	  	selLogLevelCombo = new JComboBox<LogLevelEnum>(LogLevelEnum.values());
	  	selLogLevelCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// This also runs when the selection is set in code, because JComboBox fires its
				// action listeners from setSelectedItem.
				contribution.setLogLevel((LogLevelEnum) selLogLevelCombo.getSelectedItem());
			}
	    });
	  	p.add(selLogLevelCombo, c);
	  	  	  		
	  	c.gridx = 1;
	  	c.gridy = 3;
	  			  
	  	exportLogButton = new JButton();
	  	exportLogButton.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("generalExportLogs"));
	  	exportLogButton.addActionListener(new ActionListener() {
			// labelLogInfo is created further down in this method, before any click can happen, so
			// the field is set by the time this runs.
			public void actionPerformed(ActionEvent e) {						
				
				labelLogInfo.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("exportLogWorking"));
				labelLogInfo.setForeground(Color.BLACK);
											
		    	// Runs the export synchronously and reports the boolean result: true shows the OK
		    	// text in green, and false shows the error text in red.
		    	boolean ret = contribution.exportLog();
				
				if (ret) {
					labelLogInfo.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("exportLogOk"));
					labelLogInfo.setForeground(Color.GREEN);
				}
				else {
					labelLogInfo.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("exportLogError"));
					labelLogInfo.setForeground(Color.RED);
				}
								
				// A separate thread waits 3000 ms and then clears the result text; each click
				// starts its own thread.
				Thread thread = new Thread(new Runnable() {
				     @Override public void run() {
				    	 try {
				    		 Thread.sleep(3000);
				    		 labelLogInfo.setText("");
				    	 } catch (InterruptedException e) {
				    		 e.printStackTrace();
				    	 }
				    }
				});
				thread.start();
				
			}
		});
	  	p.add(exportLogButton, c);
	  	  	  	  		    	  					 	 
	  	
	  	c.gridx = 1;
	  	c.gridy = 4;
	  	
	  	labelLogInfo = new JLabel("");
	  	Font tmpFont = labelLogInfo.getFont();
	  	labelLogInfo.setFont(new Font(tmpFont.getName(), Font.BOLD, tmpFont.getSize()));
	  	
	  	p.add(labelLogInfo, c);
	  	  	    	   
	    wrapperPanel.add(p, BorderLayout.WEST);
	
	    return wrapperPanel;
    	   	   
   }
    
    /**
     * The validation status is decided once by contribution.validateLicenseKey(): true shows OK
     * and false shows NOK, and it is not refreshed afterwards.
     */
    private JPanel createLicensePanel() {
    	
	   	JPanel licensePanel = new JPanel();
	   	licensePanel.setLayout(style.createGridBagLayout());
	    GridBagConstraints c = style.getDefaultConstraints();
	    
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.NONE;
	    
        c.gridx = 0;
	  	c.gridy = 0;
	  	
		JLabel licenseTitle = new JLabel("License");   		
        Font font = licenseTitle.getFont();
        Font boldFont = new Font(font.getFontName(), Font.BOLD, font.getSize()+5);    		        
        licenseTitle.setFont(boldFont);
		
		licensePanel.add(licenseTitle, c);
	    
	    
	    c.gridx = 0;
	  	c.gridy = 1;
	  	
		JLabel licensedForLbl = new JLabel("License type: ");
	    	    
		licensePanel.add(licensedForLbl, c);
	  	
	  	
	  	c.gridx = 1;
	  	c.gridy = 1;
	  			  	
	  	designatedSerialLabel = new JLabel();
	  	designatedSerialLabel.setText(Common.URCAP_DESIGNATED_SERIAL);
	  		  	
	  	licensePanel.add(designatedSerialLabel, c);
	  	
	  	
	  	c.gridx = 0;
	  	c.gridy = 2;
	  	
		JLabel robotSerialLbl = new JLabel("Robot serial number: ");
	    	    
		licensePanel.add(robotSerialLbl, c);
	  	
	  	
	  	c.gridx = 1;
	  	c.gridy = 2;
	  			  	
	  	actualSerialLabel = new JLabel();
	  	actualSerialLabel.setText(contribution.getRobotSerialNumber());
	  		  
	  	licensePanel.add(actualSerialLabel, c);
	  	
	  	
	  	c.gridx = 0;
	  	c.gridy = 3;
	  	
		JLabel licenseValidStatusLbl = new JLabel("License validation status: ");
	    	    
		licensePanel.add(licenseValidStatusLbl, c);
	  	
	  	c.gridx = 1;
	  	c.gridy = 3;
	  				  	
	  	validationStatusLabel = new JLabel();
	  	
	  	if (contribution.validateLicenseKey()) {
	  		validationStatusLabel.setText("OK");	  		
	  	}
	  	else {
	  		validationStatusLabel.setText("NOK");	  		
	  	}
	  		
	  	licensePanel.add(validationStatusLabel, c);	
	  	    	    	 	  		
	  	return licensePanel;
    }
    
    /**
     * Places the license panel in column 0, anchored west, and the logo box in column 1, anchored
     * east. Images load as class resources from the style's paths. If a path is not found, the
     * lookup gives a null URL and building the ImageIcon fails.
     */
    private JComponent createLogoPanel() {
    	
    	JPanel logoPanel = new JPanel();
    	logoPanel.setLayout(style.createGridBagLayout());
	    GridBagConstraints c = style.getDefaultConstraints();	    
	    
	    c.insets.top = 0;
	    c.fill = GridBagConstraints.NONE;
	        
    	Box forEachBox = new Box(BoxLayout.X_AXIS);
    	
    	JLabel forEachLogoLabel = new JLabel();
    	JLabel qrCodeLogoLabel = new JLabel();
    	
    		    	
    	forEachLogoLabel.setIcon(StyleHelper.ScaleImage(new ImageIcon(getClass().getResource(style.get4eachLogoPath())), style.get4eachLogoSize().width, style.get4eachLogoSize().height));
    	// The QR image is a square half the logo height. For example, a logo height of 80 gives a
    	// 40 x 40 QR code; integer division drops the fraction, so 81 also gives 40.
    	qrCodeLogoLabel.setIcon(StyleHelper.ScaleImage(new ImageIcon(getClass().getResource(style.get4eachQrPath())), style.get4eachLogoSize().height/2, style.get4eachLogoSize().height/2));    	    	    	    	    
    	
        forEachBox.add(forEachLogoLabel);
        forEachBox.add(qrCodeLogoLabel);
    	
    	c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
	  	c.gridy = 0;
	  	    	
	    logoPanel.add(createLicensePanel(), c);
	    
	    c.gridx = 1;
	  	c.anchor = GridBagConstraints.EAST;	    
	  	logoPanel.add(forEachBox, c);
	  		    	  	
    	return logoPanel;
    }
    
    /**
     * Enables the combo and selects the given level. Because setSelectedItem fires the combo's
     * action listener, this also calls contribution.setLogLevel with that level.
     */
    public void setLogLevel(LogLevelEnum logLevel) {
    	selLogLevelCombo.setEnabled(true);
    	selLogLevelCombo.setSelectedItem(logLevel);
    }

}
