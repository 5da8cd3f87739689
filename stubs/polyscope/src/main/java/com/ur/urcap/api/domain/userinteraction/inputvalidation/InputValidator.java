// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain.userinteraction.inputvalidation;

public interface InputValidator<T> {
    boolean isValid(T value);
    String getMessage(T value);
}
