/*
 * Answers every abstract size query of Style with fixed pixel values for the larger layout
 * variant, each from a private constant. It has the same structure as V3Style but a taller field,
 * a wider button and label, and bigger logos and panels.
 */
package cz.mitavik.mqtt.impl.style;

import java.awt.Dimension;

public class V5Style extends Style {

    /**
     * Keep this equal to INPUTFIELD_WIDTH and INPUTFIELD_HEIGHT, so the Dimension getter and the
     * int getters describe the same 200 by 30 field.
     */
    private static final Dimension INPUTFIELD_SIZE = new Dimension(200, 30);
    private static final int INPUTFIELD_WIDTH = 200;
    private static final int INPUTFIELD_HEIGHT = 30;
    private static final int SETBTN_WIDTH = 72;

    private static final int MAINSETTINGS_LABEL_WIDTH = 150;
    private static final int MAINSETTINGS_COMBO_WIDTH = 120;

    private static final Dimension FOREACH_LOGO_SIZE = new Dimension(192, 130);
    private static final Dimension IOFB_LOGO_SIZE = new Dimension(200, 63);

    /**
     * Panel heights are all 68, and each row adds up to the same width: 601 + 200 + 250 = 1051 for
     * broker info and 300 + 501 + 250 = 1051 for tag info. This keeps the rows aligned, so adjust
     * widths in pairs within a row.
     */
    private static final Dimension BROKER_INFO_LEFT_PANEL = new Dimension(601, 68);
    private static final Dimension BROKER_INFO_CENTER_PANEL = new Dimension(200, 68);
    private static final Dimension BROKER_INFO_BUTTON_PANEL = new Dimension(250, 68);

    private static final Dimension TAG_INFO_LEFT_PANEL = new Dimension(300, 68);
    private static final Dimension TAG_INFO_CENTER_PANEL = new Dimension(501, 68);
    private static final Dimension TAG_INFO_BUTTON_PANEL = new Dimension(250, 68);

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
