// Stand-in for the host's URCap API: only the members the plug-in calls.
package com.ur.urcap.api.domain.script;

public interface ScriptWriter {
    void appendLine(String line);
    void assign(String variableName, String expression);
    void defineThread(String threadName);
    void runThread(String handleName, String threadCall);
    void ifCondition(String expression);
    void elseIfCondition(String expression);
    void elseCondition();
    void whileCondition(String expression);
    void whileNot(String expression);
    void sleep(double seconds);
    void end();
}
