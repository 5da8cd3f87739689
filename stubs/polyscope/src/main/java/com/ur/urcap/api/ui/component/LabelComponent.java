// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.ui.component;

public interface LabelComponent {
    void setText(String text);
    void setVisible(boolean visible);
}
