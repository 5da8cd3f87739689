// Stand-in for the plug-in's MQTT helper daemon, written from its callers (shared/daemon-contract.md).
package stub.mqttdaemon;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Text helpers: MQTT topic matching, the parsed-message grammar (contract section 6), a small JSON
 * reader and writer, and the conversion of JSON values to the XML-RPC kind of a URScript default.
 */
final class Payloads {

	/** JSON null, kept apart from Java null ("no such member"). */
	static final Object JSON_NULL = new Object();
	private static final List<String> POSE_KEYS = Arrays.asList("x", "y", "z", "rx", "ry", "rz");

	private Payloads() {
	}

	// ---------------------------------------------------------------- topics

	/** MQTT 3.1.1 filter matching: '+' is one level, '#' the rest (also the parent level). */
	static boolean matches(String filter, String topic) {
		if (filter.equals(topic)) {
			return true;
		}
		if ((filter.startsWith("+") || filter.startsWith("#")) && topic.startsWith("$")) {
			return false;
		}
		String[] f = filter.split("/", -1);
		String[] t = topic.split("/", -1);
		for (int i = 0; i < f.length; i++) {
			if (f[i].equals("#")) {
				return i == f.length - 1;
			}
			if (i >= t.length || !(f[i].equals("+") || f[i].equals(t[i]))) {
				return false;
			}
		}
		return f.length == t.length;
	}

	// ---------------------------------------------------------------- parsed message

	/**
	 * Builds "TYPE|VALUE" for mqtt_get_parsed_message. The type comes from the default's to_str
	 * text; the value from the payload. Throws IllegalArgumentException when the payload does not
	 * fit the type (the caller then replies with an NG-CODE so that the script uses its default).
	 */
	static String parsed(String payload, String defaultText) {
		String d = defaultText.trim();
		String p = payload.trim();
		if (d.equals("True") || d.equals("False")) {
			return "BOOLEAN|[" + bit(single(p)) + "]";
		}
		if (d.startsWith("p[")) {
			List<String> v = numbers(elements(p));
			require(v.size() >= 6);
			return "POSE|p[" + String.join(",", v.subList(0, 6)) + "]";
		}
		if (d.startsWith("[")) {
			List<String> template = elements(d);
			boolean bools = !template.isEmpty();
			for (String e : template) {
				bools &= e.equals("True") || e.equals("False");
			}
			List<String> v = new ArrayList<>();
			for (String e : elements(p)) {
				v.add(bools ? bit(e) : number(e));
			}
			require(v.size() >= template.size());
			return (bools ? "BOOLEAN_ARRAY|[" : "NUMERIC_ARRAY|[") + String.join(",", v) + "]";
		}
		if (isNumber(d)) {
			return "NUMERIC|[" + number(single(p)) + "]";
		}
		return "STRING|" + payload;
	}

	/** A one-element list "[x]" stands for x. */
	private static String single(String p) {
		if (p.startsWith("[")) {
			List<String> e = elements(p);
			require(e.size() == 1);
			return e.get(0);
		}
		return p;
	}

	/** The elements of "[a, b]" or "p[a, b]" (also JSON arrays of scalars), trimmed. */
	static List<String> elements(String text) {
		String t = text.trim();
		if (t.startsWith("p")) {
			t = t.substring(1).trim();
		}
		require(t.startsWith("[") && t.endsWith("]"));
		String inner = t.substring(1, t.length() - 1).trim();
		List<String> out = new ArrayList<>();
		if (!inner.isEmpty()) {
			for (String e : inner.split(",", -1)) {
				out.add(e.trim());
			}
		}
		return out;
	}

	private static List<String> numbers(List<String> items) {
		List<String> out = new ArrayList<>();
		for (String e : items) {
			out.add(number(e));
		}
		return out;
	}

	/** A plain decimal with '.' (no exponent, no NaN); JSON/URScript booleans count as 1/0. */
	static String number(String text) {
		String t = text.trim();
		if (t.equalsIgnoreCase("true")) {
			return "1";
		}
		if (t.equalsIgnoreCase("false")) {
			return "0";
		}
		try {
			return new BigDecimal(t).toPlainString();
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("not a number: " + t);
		}
	}

	static boolean isNumber(String text) {
		try {
			new BigDecimal(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String bit(String text) {
		String t = text.trim().toLowerCase();
		if (t.equals("true") || t.equals("on") || t.equals("yes")) {
			return "1";
		}
		if (t.equals("false") || t.equals("off") || t.equals("no")) {
			return "0";
		}
		return new BigDecimal(number(t)).signum() != 0 ? "1" : "0";
	}

	private static void require(boolean ok) {
		if (!ok) {
			throw new IllegalArgumentException("payload does not fit the default's type");
		}
	}

	// ---------------------------------------------------------------- JSON builder values

	/**
	 * Maps a URScript to_str text to JSON text for mqtt_json_message_add: True/False become
	 * booleans, p[..] and lists become arrays, valid JSON is kept, anything else becomes a string.
	 */
	static String jsonValue(String text) {
		String t = text.trim();
		if (t.equals("True") || t.equals("False")) {
			return t.toLowerCase();
		}
		try {
			parseJson(t);
			return t;
		} catch (IllegalArgumentException notJson) {
			// fall through
		}
		try {
			List<String> out = new ArrayList<>();
			for (String e : elements(t)) {
				out.add(jsonValue(e));
			}
			return "[" + String.join(",", out) + "]";
		} catch (IllegalArgumentException notList) {
			return quote(text);
		}
	}

	// ---------------------------------------------------------------- JSON reader / writer

	/** Parses JSON text into Map / List / String / BigDecimal / Boolean / JSON_NULL. */
	static Object parseJson(String text) {
		int[] pos = {0};
		Object v = value(text, pos);
		skip(text, pos);
		if (pos[0] != text.length()) {
			throw new IllegalArgumentException("trailing text at " + pos[0]);
		}
		return v;
	}

	private static Object value(String s, int[] p) {
		skip(s, p);
		if (p[0] >= s.length()) {
			throw new IllegalArgumentException("unexpected end");
		}
		char c = s.charAt(p[0]);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			p[0]++;
			skip(s, p);
			if (peek(s, p) == '}') {
				p[0]++;
				return m;
			}
			while (true) {
				skip(s, p);
				if (peek(s, p) != '"') {
					throw new IllegalArgumentException("member name expected at " + p[0]);
				}
				String k = string(s, p);
				skip(s, p);
				expect(s, p, ':');
				m.put(k, value(s, p));
				skip(s, p);
				if (peek(s, p) == ',') {
					p[0]++;
					continue;
				}
				expect(s, p, '}');
				return m;
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			p[0]++;
			skip(s, p);
			if (peek(s, p) == ']') {
				p[0]++;
				return l;
			}
			while (true) {
				l.add(value(s, p));
				skip(s, p);
				if (peek(s, p) == ',') {
					p[0]++;
					continue;
				}
				expect(s, p, ']');
				return l;
			}
		}
		if (c == '"') {
			return string(s, p);
		}
		for (String w : new String[] {"true", "false", "null"}) {
			if (s.startsWith(w, p[0])) {
				p[0] += w.length();
				return w.equals("null") ? JSON_NULL : Boolean.valueOf(w);
			}
		}
		int start = p[0];
		while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) {
			p[0]++;
		}
		try {
			return new BigDecimal(s.substring(start, p[0]));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad value at " + start);
		}
	}

	private static String string(String s, int[] p) {
		StringBuilder b = new StringBuilder();
		p[0]++;
		while (p[0] < s.length()) {
			char c = s.charAt(p[0]++);
			if (c == '"') {
				return b.toString();
			}
			if (c == '\\') {
				char e = s.charAt(p[0]++);
				switch (e) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
				default: b.append(e);
				}
			} else {
				b.append(c);
			}
		}
		throw new IllegalArgumentException("unterminated string");
	}

	private static void skip(String s, int[] p) {
		while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) {
			p[0]++;
		}
	}

	private static char peek(String s, int[] p) {
		return p[0] < s.length() ? s.charAt(p[0]) : '\0';
	}

	private static void expect(String s, int[] p, char c) {
		if (peek(s, p) != c) {
			throw new IllegalArgumentException("'" + c + "' expected at " + p[0]);
		}
		p[0]++;
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
		}
		return b.append('"').toString();
	}

	static String toJson(Object v) {
		if (v instanceof String) {
			return quote((String) v);
		}
		if (v instanceof BigDecimal) {
			return ((BigDecimal) v).toPlainString();
		}
		if (v instanceof Map) {
			List<String> parts = new ArrayList<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				parts.add(quote(e.getKey().toString()) + ":" + toJson(e.getValue()));
			}
			return "{" + String.join(",", parts) + "}";
		}
		if (v instanceof List) {
			List<String> parts = new ArrayList<>();
			for (Object o : (List<?>) v) {
				parts.add(toJson(o));
			}
			return "[" + String.join(",", parts) + "]";
		}
		return v == JSON_NULL ? "null" : String.valueOf(v);
	}

	// ---------------------------------------------------------------- mqtt_get_json_message

	/**
	 * Selects a path such as "a.b[0].c", "$.a.b[0]" or "a['x y']" ("" or "$" = the whole
	 * document). A numeric name after '.' also indexes an array.
	 */
	static Object select(Object node, String path) {
		String p = path.trim();
		if (p.startsWith("$")) {
			p = p.substring(1);
		}
		int i = 0;
		while (i < p.length()) {
			char c = p.charAt(i);
			String key;
			if (c == '.') {
				i++;
				continue;
			} else if (c == '[') {
				int j = p.indexOf(']', i);
				require(j > i);
				key = p.substring(i + 1, j).trim();
				if (key.length() >= 2 && (key.charAt(0) == '\'' || key.charAt(0) == '"')) {
					key = key.substring(1, key.length() - 1);
				}
				i = j + 1;
			} else {
				int j = i;
				while (j < p.length() && p.charAt(j) != '.' && p.charAt(j) != '[') {
					j++;
				}
				key = p.substring(i, j);
				i = j;
			}
			if (node instanceof Map && ((Map<?, ?>) node).containsKey(key)) {
				node = ((Map<?, ?>) node).get(key);
			} else if (node instanceof List) {
				List<?> l = (List<?>) node;
				int idx = Integer.parseInt(key);
				node = l.get(idx < 0 ? l.size() + idx : idx);
			} else {
				throw new IllegalArgumentException("no member " + key);
			}
		}
		return node;
	}

	/**
	 * Converts a JSON value to the XML-RPC kind of the URScript default: string, int, double,
	 * boolean, list (element kinds from the default's elements) or pose struct (x..rz).
	 */
	static Object asKindOf(Object v, Object def) {
		require(v != null && v != JSON_NULL);
		if (def instanceof String) {
			return v instanceof String ? v : toJson(v);
		}
		if (def instanceof Boolean) {
			if (v instanceof Boolean) {
				return v;
			}
			return bit(v.toString()).equals("1");
		}
		if (def instanceof Integer || def instanceof Double) {
			BigDecimal n = new BigDecimal(number(v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString()));
			return def instanceof Integer ? (Object) n.setScale(0, RoundingMode.HALF_UP).intValueExact() : (Object) n.doubleValue();
		}
		if (def instanceof Object[]) {
			Object[] d = (Object[]) def;
			List<?> l = v instanceof List ? (List<?>) v : listOf(v);
			require(d.length > 0 && l.size() >= d.length);
			Object[] out = new Object[d.length];
			for (int k = 0; k < d.length; k++) {
				out[k] = asKindOf(l.get(k), d[k]);
			}
			return out;
		}
		if (def instanceof Map) {
			Map<?, ?> d = (Map<?, ?>) def;
			Map<String, Object> out = new HashMap<>();
			List<?> l = v instanceof List ? (List<?>) v : v instanceof Map ? null : listOf(v);
			for (Map.Entry<?, ?> e : d.entrySet()) {
				String key = e.getKey().toString();
				Object src;
				if (l != null) {
					int idx = POSE_KEYS.indexOf(key);
					require(idx >= 0 && idx < l.size());
					src = l.get(idx);
				} else {
					src = ((Map<?, ?>) v).get(key);
				}
				out.put(key, asKindOf(src, e.getValue()));
			}
			return out;
		}
		throw new IllegalArgumentException("unsupported default kind");
	}

	/** A string holding "[..]" or "p[..]" read as a list of its element texts. */
	private static List<?> listOf(Object v) {
		require(v instanceof String);
		return elements((String) v);
	}
}
