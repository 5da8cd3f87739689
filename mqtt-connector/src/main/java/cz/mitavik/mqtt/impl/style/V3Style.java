/*
 * Answers every abstract size query of Style with fixed pixel values for the smaller layout
 * variant, each taken from a private constant. A screen built with this class therefore gets the
 * same measurements on every call.
 */
package cz.mitavik.mqtt.impl.style;

import java.awt.Dimension;

public class V3Style extends Style{

    /**
     * Keep this equal to INPUTFIELD_WIDTH and INPUTFIELD_HEIGHT, because callers may read either
     * the Dimension or the two separate ints for the same 200 by 24 field.
     */
    private static final Dimension INPUTFIELD_SIZE = new Dimension(200,24);
    private static final int INPUTFIELD_WIDTH = 200;
    private static final int INPUTFIELD_HEIGHT = 24;
    private static final int SETBTN_WIDTH = 65;

    private static final int MAINSETTINGS_LABEL_WIDTH = 120;
    private static final int MAINSETTINGS_COMBO_WIDTH = 120;

    private static final Dimension FOREACH_LOGO_SIZE = new Dimension(173,117);
    private static final Dimension IOFB_LOGO_SIZE = new Dimension(160,50);

    /**
     * All six panel heights are 53, and each row adds up to the same width: 265 + 100 + 200 = 565
     * for broker info and 165 + 200 + 200 = 565 for tag info. That keeps the two rows aligned, so
     * changing one width needs a matching change in the same row.
     */
    private static final Dimension BROKER_INFO_LEFT_PANEL = new Dimension(265,53);
    private static final Dimension BROKER_INFO_CENTER_PANEL = new Dimension(100,53);
    private static final Dimension BROKER_INFO_BUTTON_PANEL = new Dimension(200,53);

    private static final Dimension TAG_INFO_LEFT_PANEL = new Dimension(165,53);
    private static final Dimension TAG_INFO_CENTER_PANEL = new Dimension(200,53);
    private static final Dimension TAG_INFO_BUTTON_PANEL = new Dimension(200,53);

    @Override
    public Dimension getInputfieldSize(){return INPUTFIELD_SIZE;}

    @Override
    public Dimension get4eachLogoSize(){return FOREACH_LOGO_SIZE;}

    @Override
    public Dimension getIofbLogoSize() {return IOFB_LOGO_SIZE;}

    @Override
    public int getPreferredInputfieldWidth() {return INPUTFIELD_WIDTH;}

    @Override
    public int getPreferredInputfieldHeight() {return INPUTFIELD_HEIGHT;}

    @Override
    public int getMainSettingLabelWidth() {return MAINSETTINGS_LABEL_WIDTH;}

    @Override
    public int getMainSettingComboWidth() {return MAINSETTINGS_COMBO_WIDTH;}

    @Override
    public int getPreferredSetBtnWidth() {return SETBTN_WIDTH;}

    @Override
    public Dimension getBrokerInfoLeftPanel(){return BROKER_INFO_LEFT_PANEL;}

    @Override
    public Dimension getBrokerInfoCenterPanel(){return BROKER_INFO_CENTER_PANEL;}

    @Override
    public Dimension getBrokerInfoButtonPanel(){return BROKER_INFO_BUTTON_PANEL;}

    @Override
    public Dimension getTagInfoLeftPanel() {return TAG_INFO_LEFT_PANEL;}

    @Override
    public Dimension getTagInfoCenterPanel() {return TAG_INFO_CENTER_PANEL;}

    @Override
    public Dimension getTagInfoButtonPanel() {return TAG_INFO_BUTTON_PANEL;}

}
