/*
 * Callbacks for choosing an existing Variable or asking to create a new one.
 */
package cz.mitavik.mqtt.impl.listeners;

import com.ur.urcap.api.domain.variable.Variable;

public interface VariableSelectorListener {
    void createNewVariable();

    void selectVariable(Variable var);
}
