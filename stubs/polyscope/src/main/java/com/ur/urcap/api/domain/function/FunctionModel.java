// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain.function;

public interface FunctionModel {
    Function getFunction(String name);
    Function addFunction(String name, String... argumentNames) throws FunctionException;
}
