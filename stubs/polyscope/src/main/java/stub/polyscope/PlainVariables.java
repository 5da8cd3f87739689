// Stand-in for the teach-pendant host: plain implementation of what the plug-in calls.
package stub.polyscope;

import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;
import com.ur.urcap.api.domain.variable.VariableFactory;
import com.ur.urcap.api.domain.variable.VariableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The program's global variables, with the factory that creates them. */
public class PlainVariables implements VariableModel, VariableFactory {

    private final Map<String, Variable> variables = new LinkedHashMap<String, Variable>();

    public synchronized Collection<Variable> getAll() {
        return new ArrayList<Variable>(variables.values());
    }

    public VariableFactory getVariableFactory() {
        return this;
    }

    /**
     * Uses the suggested name when it is free, else the first free of name_1, name_2, ...
     * A suggestion that is not a script identifier is refused.
     */
    public synchronized GlobalVariable createGlobalVariable(String suggestedName) throws VariableException {
        if (suggestedName == null || !suggestedName.matches("[A-Za-z][A-Za-z0-9_]*")) {
            throw new VariableException();
        }
        String name = suggestedName;
        for (int i = 1; variables.containsKey(name); i++) {
            name = suggestedName + "_" + i;
        }
        PlainVariable v = new PlainVariable(name);
        variables.put(name, v);
        return v;
    }

    /** A global variable, known by its name (two with the same name are equal). */
    public static class PlainVariable implements GlobalVariable {
        private final String name;

        public PlainVariable(String name) {
            this.name = name;
        }

        public String getDisplayName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PlainVariable && ((PlainVariable) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
