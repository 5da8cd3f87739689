/*
 * Static Swing helpers that make fixed-size spacer components sized from a Style and return a
 * smoothly rescaled copy of an icon.
 */
package cz.mitavik.mqtt.impl.helpers;

import cz.mitavik.mqtt.impl.style.Style;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.Box;
import javax.swing.ImageIcon;

public class StyleHelper {
	
	public static Component createHorizontalSpacing(Style style) {
		return Box.createRigidArea(new Dimension(style.getHorizontalSpacing(), 0));
	}

	public static Component createVerticalSpacing(Style style) {
		return Box.createRigidArea(new Dimension(0, style.getVerticalSpacing()));
	}
	
	/**
	 * Returns a new icon; per AWT, a negative w or h keeps the aspect ratio, and zero throws
	 * IllegalArgumentException.
	 */
	public static ImageIcon ScaleImage(ImageIcon icon, int w, int h) 
	{
	    Image image = icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH);
	    
	    return new ImageIcon(image);
	}
	
	
}
