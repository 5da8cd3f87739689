// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain.data;

import com.ur.urcap.api.domain.variable.Variable;

public interface DataModel {
    boolean get(String key, boolean defaultValue);
    int get(String key, int defaultValue);
    String get(String key, String defaultValue);
    String[] get(String key, String[] defaultValue);
    Variable get(String key, Variable defaultValue);
    void set(String key, boolean value);
    void set(String key, int value);
    void set(String key, String value);
    void set(String key, String[] value);
    void set(String key, Variable value);
}
