// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain.userinteraction.keyboard;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import javax.swing.JTextField;

public interface KeyboardTextInput {
    void setInitialValue(String value);
    void setErrorValidator(InputValidator<String> validator);
    void show(JTextField textField, KeyboardInputCallback<String> callback);
}
