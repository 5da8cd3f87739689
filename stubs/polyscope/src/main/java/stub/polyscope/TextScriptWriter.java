// Stand-in for the teach-pendant host: plain implementation of what the plug-in calls.
package stub.polyscope;

import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * Writes URScript text, two spaces of indentation per open block. Lines given to appendLine are
 * taken as they are, except that they also open or close blocks like the matching calls do: a
 * line "def ...:", "thread ...:", "if ...:", "while ...:" opens one, "elif ...:" / "else:"
 * continues one and "end" closes one (the plug-in writes its functions that way).
 */
public class TextScriptWriter implements ScriptWriter {

    private final StringBuilder text = new StringBuilder();
    private int depth = 0;

    public void appendLine(String line) {
        String t = line.trim();
        if (t.equals("end")) {
            end();
        } else if (t.startsWith("elif ") && t.endsWith(":") || t.equals("else:")) {
            continueBlock(t);
        } else if (t.endsWith(":") && (t.startsWith("def ") || t.startsWith("thread ") || t.startsWith("if ") || t.startsWith("while "))) {
            open(t);
        } else {
            line(t);
        }
    }

    public void assign(String variableName, String expression) {
        line(variableName + " = " + expression);
    }

    public void defineThread(String threadName) {
        open("thread " + threadName + "():");
    }

    public void runThread(String handleName, String threadCall) {
        line(handleName + " = run " + threadCall);
    }

    public void ifCondition(String expression) {
        open("if " + expression + ":");
    }

    public void elseIfCondition(String expression) {
        continueBlock("elif " + expression + ":");
    }

    public void elseCondition() {
        continueBlock("else:");
    }

    public void whileCondition(String expression) {
        open("while " + expression + ":");
    }

    public void whileNot(String expression) {
        open("while (not(" + expression + ")):");
    }

    public void sleep(double seconds) {
        line("sleep(" + seconds + ")");
    }

    public void end() {
        depth = Math.max(0, depth - 1);
        line("end");
    }

    /** The script written so far. */
    public String getScript() {
        return text.toString();
    }

    @Override
    public String toString() {
        return getScript();
    }

    private void open(String header) {
        line(header);
        depth++;
    }

    private void continueBlock(String header) {
        depth = Math.max(0, depth - 1);
        open(header);
    }

    private void line(String line) {
        for (int i = 0; i < depth; i++) {
            text.append("  ");
        }
        text.append(line).append('\n');
    }
}
