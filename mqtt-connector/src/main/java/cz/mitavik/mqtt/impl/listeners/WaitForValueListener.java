/*
 * Callbacks through which a wait-for-value editor reports its chosen variable, comparison
 * operator, boolean value and constant radio button state, and passes a JTextField to getValueUI.
 */
package cz.mitavik.mqtt.impl.listeners;

import com.ur.urcap.api.domain.variable.Variable;

import javax.swing.JTextField;

public interface WaitForValueListener {
    void selectWaitForVariable(Variable variable);

    void getValueUI(JTextField textfield);

    void saveWaitForValueOperator(String operator);

    void saveWaitForValueBoolValue(boolean value);

    void setSelectedWaitForValueConstantRadioBtn(boolean select);
}
