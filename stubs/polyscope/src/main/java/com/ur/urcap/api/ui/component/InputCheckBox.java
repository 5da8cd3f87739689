// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.ui.component;

public interface InputCheckBox {
    boolean isSelected();
    void setSelected(boolean selected);
    void setVisible(boolean visible);
}
