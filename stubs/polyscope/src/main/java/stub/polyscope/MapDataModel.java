// Stand-in for the teach-pendant host: plain implementation of what the plug-in calls.
package stub.polyscope;

import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.variable.Variable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A DataModel kept in a map. A get with a default of another type than the stored value returns
 * the default. Setting null removes the key. With a file (the installation's model) every set
 * writes the whole model to that file, and the constructor reads it back: one Properties entry
 * per key, its type in the entry's name, e.g. log_level[string]=STANDARD, x[boolean]=true,
 * n[int]=1883, v[variable]=name (a variable is kept by its name), and for a String[]
 * brokers[array]= the elements, each followed by "," (in an element "," and "%" are written %2C
 * and %25).
 */
public class MapDataModel implements DataModel {

    private final Map<String, Object> values = new HashMap<String, Object>();
    private final File file;

    /** A model held in memory only, as a program node's is. */
    public MapDataModel() {
        this.file = null;
    }

    /** A model kept in file: restored from it when it exists, written on every change. */
    public MapDataModel(File file) throws IOException {
        this.file = file;
        if (file.isFile()) {
            Properties p = new Properties();
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            } finally {
                in.close();
            }
            for (String name : p.stringPropertyNames()) {
                int type = name.lastIndexOf('[');
                if (type > 0 && name.endsWith("]")) {
                    values.put(name.substring(0, type), decode(name.substring(type + 1, name.length() - 1), p.getProperty(name)));
                }
            }
        }
    }

    public synchronized boolean get(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public synchronized int get(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public synchronized String get(String key, String defaultValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public synchronized String[] get(String key, String[] defaultValue) {
        Object v = values.get(key);
        return v instanceof String[] ? ((String[]) v).clone() : defaultValue;
    }

    public synchronized Variable get(String key, Variable defaultValue) {
        Object v = values.get(key);
        return v instanceof Variable ? (Variable) v : defaultValue;
    }

    public void set(String key, boolean value) {
        put(key, value);
    }

    public void set(String key, int value) {
        put(key, value);
    }

    public void set(String key, String value) {
        put(key, value);
    }

    public void set(String key, String[] value) {
        put(key, value == null ? null : value.clone());
    }

    public void set(String key, Variable value) {
        put(key, value);
    }

    private synchronized void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        if (file != null) {
            save();
        }
    }

    /** Writes the model to its file (a temporary file renamed over it, so a crash keeps the old one). */
    private void save() {
        Properties p = new Properties();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            p.setProperty(e.getKey() + "[" + type(v) + "]", v instanceof String[] ? join((String[]) v)
                    : v instanceof Variable ? ((Variable) v).getDisplayName() : v.toString());
        }
        File dir = file.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        File tmp = new File(dir, file.getName() + ".tmp");
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                p.store(out, "Installation DataModel of the host stand-in");
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                file.delete();
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot rename " + tmp + " to " + file);
                }
            }
        } catch (IOException e) {
            System.err.println("Host stand-in: cannot save the installation to " + file + ": " + e);
        }
    }

    private static String type(Object v) {
        return v instanceof Boolean ? "boolean" : v instanceof Integer ? "int" : v instanceof String ? "string"
                : v instanceof Variable ? "variable" : "array";
    }

    private static String join(String[] elements) {
        StringBuilder sb = new StringBuilder();
        for (String e : elements) {
            sb.append(e.replace("%", "%25").replace(",", "%2C")).append(',');
        }
        return sb.toString();
    }

    private static Object decode(String type, String text) {
        if (type.equals("boolean")) {
            return Boolean.valueOf(text);
        } else if (type.equals("int")) {
            return Integer.valueOf(text);
        } else if (type.equals("variable")) {
            return new PlainVariables.PlainVariable(text);
        } else if (type.equals("array")) {
            if (text.isEmpty()) {
                return new String[0];
            }
            String[] parts = text.substring(0, text.length() - 1).split(",", -1);
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].replace("%2C", ",").replace("%25", "%");
            }
            return parts;
        }
        return text;
    }
}
