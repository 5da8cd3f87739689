// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain.userinteraction.keyboard;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import javax.swing.JTextField;

public interface KeyboardNumberInput<T> {
    void setInitialValue(T value);
    void setErrorValidator(InputValidator<T> validator);
    void show(JTextField textField, KeyboardInputCallback<T> callback);
}
