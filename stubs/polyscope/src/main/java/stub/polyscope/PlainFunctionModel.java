// Stand-in for the teach-pendant host: plain implementation of what the plug-in calls.
package stub.polyscope;

import com.ur.urcap.api.domain.function.Function;
import com.ur.urcap.api.domain.function.FunctionException;
import com.ur.urcap.api.domain.function.FunctionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps the functions a plug-in adds (shown to the user in expression editors on the real host). */
public class PlainFunctionModel implements FunctionModel {

    private final Map<String, PlainFunction> functions = new LinkedHashMap<String, PlainFunction>();

    public synchronized Function getFunction(String name) {
        return functions.get(name);
    }

    /** Refuses a name that is already taken or is not a script identifier. */
    public synchronized Function addFunction(String name, String... argumentNames) throws FunctionException {
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*") || functions.containsKey(name)) {
            throw new FunctionException();
        }
        PlainFunction f = new PlainFunction(name, argumentNames);
        functions.put(name, f);
        return f;
    }

    /** The names of the added functions, in the order they were added. */
    public synchronized List<String> getNames() {
        return new ArrayList<String>(functions.keySet());
    }

    public static class PlainFunction implements Function {
        public final String name;
        public final List<String> arguments;

        PlainFunction(String name, String... arguments) {
            this.name = name;
            this.arguments = Arrays.asList(arguments.clone());
        }

        @Override
        public String toString() {
            return name + arguments.toString().replace('[', '(').replace(']', ')');
        }
    }
}
