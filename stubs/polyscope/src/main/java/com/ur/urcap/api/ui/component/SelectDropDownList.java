// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.ui.component;

public interface SelectDropDownList {
    void addItem(String item);
    int getItemCount();
    int getSelectedIndex();
    Object getSelectedItem();
    void removeAllItems();
    void selectItemAtIndex(int index);
    void setEnabled(boolean enabled);
    void setVisible(boolean visible);
}
