// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.ui.component;

public interface SelectEvent {
    enum EventType {
        ON_SELECT
    }

    EventType getEvent();
}
