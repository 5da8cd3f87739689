/*
 * Supplies layout measurements and ready-made Swing helpers for building the installation node
 * screens. The base class fixes the spacing and font-size values, a default GridBagConstraints and
 * GridBagLayout, and rigid-area spacers. Subclasses supply the abstract pixel sizes for input
 * fields, logos and the panel rows. A screen can take constraints from getDefaultConstraints, set
 * gridx and gridy for each component, and add the components to a layout from createGridBagLayout.
 */
package cz.mitavik.mqtt.impl.style;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

/**
 * Abstract class to create style of installation node elements.
 */
public abstract class Style {

    /**
     * Pixel gaps returned by the getters below. The horizontal value also sizes
     * createHorizontalSpacing, and the vertical value sizes the no-argument createVerticalSpacing.
     */
    private static final int HORIZONTAL_SPACING = 5;
    private static final int VERTICAL_SPACING = 10;
    private static final int LARGE_VERTICAL_SPACING = 25;
    private static final int XLARGE_VERTICAL_SPACING = 50;
    private static final int SMALL_HEADER_FONT_SIZE = 16;

    public static final String OPERATOR_EQUAL = "\u225F";
    public static final String OPERATOR_NOT_EQUAL = "\u2260";
    public static final String OPERATOR_LESS_EQUAL = "\u2264";
    public static final String OPERATOR_GREATER_EQUAL = "\u2265";
    public static final String OPERATOR_LESS = "<";
    public static final String OPERATOR_GREATER = ">";

    public static final String PATH_4EACH_LOGO = "/images/4eachLogo.png";
    public static final String PATH_4EACH_QR = "/images/4eachQr.png";

    public int getHorizontalSpacing() {
        return HORIZONTAL_SPACING;
    }

    public int getVerticalSpacing(){
        return VERTICAL_SPACING;
    }

    public int getExtraLargeVerticalSpacing() {
        return XLARGE_VERTICAL_SPACING;
    }

    public int getLargeVerticalSpacing() {
        return LARGE_VERTICAL_SPACING;
    }

    public int getSmallHeaderFontSize() {
        return SMALL_HEADER_FONT_SIZE;
    }

    public abstract Dimension getInputfieldSize();

    /**
     * Builds a new object on each call, so a caller can change gridx, gridy or insets for one
     * component without affecting the others. Weight 1.0 lets the column take spare width. WEST
     * anchoring with NONE fill keeps the component at its preferred size on the left, with 10
     * pixels above it and 5 to its left.
     */
    public GridBagConstraints getDefaultConstraints(){
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(10, 5, 0, 0);
        return c;
    }

    public GridBagLayout createGridBagLayout(){
        GridBagLayout gbl = new GridBagLayout();
        // Fourteen rows with zero minimum height. Rows 0 to 12 get no weight and row 13 gets a
        // tiny positive one. Unless components set their own weighty, any spare height goes to the
        // last row, so the content stays at the top.
        gbl.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        gbl.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        return gbl;
    }

    public Component createHorizontalSpacing() {
        return Box.createRigidArea(new Dimension(getHorizontalSpacing(),0));
    }

    public Component createVerticalSpacing() {
        return Box.createRigidArea(new Dimension(0,getVerticalSpacing()));
    }

    /**
     * Fixed-size invisible filler: with vspace 25 it reserves 25 pixels of height and no width.
     */
    public Component createVerticalSpacing(int vspace) {
        return Box.createRigidArea(new Dimension(0,vspace));
    }

    public Component createHorizontalIndent(int hspace) {
        return Box.createRigidArea(new Dimension(hspace,0));
    }

    public String get4eachQrPath(){return PATH_4EACH_QR;}

    public String get4eachLogoPath(){return PATH_4EACH_LOGO;}

    public abstract Dimension get4eachLogoSize();

    public abstract Dimension getIofbLogoSize();

    public abstract int getPreferredInputfieldWidth();

    public abstract int getPreferredInputfieldHeight();

    public abstract int getPreferredSetBtnWidth();

    public abstract int getMainSettingLabelWidth();

    public abstract int getMainSettingComboWidth();

    public abstract Dimension getBrokerInfoLeftPanel();

    public abstract Dimension getBrokerInfoCenterPanel();

    public abstract Dimension getBrokerInfoButtonPanel();

    public abstract Dimension getTagInfoLeftPanel();

    public abstract Dimension getTagInfoCenterPanel();

    public abstract Dimension getTagInfoButtonPanel();

}
