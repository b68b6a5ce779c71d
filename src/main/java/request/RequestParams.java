/*
 * Stores a request body as an insertion-ordered map and writes it as JSON text, which HttpClient
 * sends as the POST body. The String constructor parses with Gson and converts the tree through
 * fromJson. Getters convert values loosely as they read them, and write serializes nested values
 * recursively.
 */
package request;

import com.google.gson.JsonParser;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import json.JsonException;

/**
 * A JSON object (org.json style): the body of a request. toString() gives the JSON text.
 */
public class RequestParams {

    /**
     * Insertion order is kept, so keys are written in the order they were put.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(String json) {
        // A syntax error, a top-level array (the cast fails) or a bare null all surface as
        // JsonException carrying the input text.
        try {
            values.putAll((Map<String, Object>) fromJson(JsonParser.parseString(json)));
        } catch (RuntimeException e) {
            throw new JsonException("Invalid JSON object: " + json);
        }
    }

    /**
     * Nested objects become LinkedHashMaps, not RequestParams, and arrays become RequestArray. A
     * JSON null stays as a null entry, which put alone can never store.
     */
    static Object fromJson(com.google.gson.JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            element.getAsJsonObject().entrySet().forEach(entry -> map.put(entry.getKey(), fromJson(entry.getValue())));
            return map;
        }
        if (element.isJsonArray()) {
            RequestArray array = new RequestArray();
            element.getAsJsonArray().forEach(item -> array.add(fromJson(item)));
            return array;
        }
        com.google.gson.JsonPrimitive primitive = element.getAsJsonPrimitive();
        // Every number becomes a Double, so a sent 5 reads back as 5.0, and integers above 2^53
        // lose precision.
        return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.isNumber() ? (Object) primitive.getAsDouble() : primitive.getAsString();
    }

    public RequestParams put(String key, Object value) {
        if (key == null) {
            throw new JsonException("Null key.");
        }
        // As in org.json, a null value removes the key.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return this;
    }

    public RequestParams putString(String key, String value) {
        return put(key, value);
    }

    public RequestParams putInt(String key, int value) {
        return put(key, value);
    }

    public RequestParams putLong(String key, long value) {
        return put(key, value);
    }

    public RequestParams putDouble(String key, double value) {
        return put(key, value);
    }

    public RequestParams putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        if (!values.containsKey(key)) {
            throw new JsonException("JSONObject[\"" + key + "\"] not found.");
        }
        return values.get(key);
    }

    public String getString(String key) {
        // This is null only for a key parsed from JSON null; a parsed number 5 comes back as the
        // text "5.0".
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        // Text other than "true", in any letter case, gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public double getDouble(String key) {
        Object value = get(key);
        // Non-numeric text throws NumberFormatException, and so does a stored null, which is read
        // as "null".
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    public int getInteger(String key) {
        // The cast truncates toward zero (2.9 gives 2, -2.9 gives -2) and clamps values outside
        // the int range.
        return (int) getDouble(key);
    }

    public long getLong(String key) {
        return (long) getDouble(key);
    }

    public RequestArray getJsonArray(String key) {
        return (RequestArray) get(key);
    }

    public Map<String, Object> toMap() {
        // This is the live map, so writes through it skip put's null-key and null-value rules.
        return values;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out, values);
        return out.toString();
    }

    /**
     * RequestParams and RequestArray are unwrapped before the Map and Collection checks. Any value
     * that no branch matches is written as a quoted string of its toString.
     */
    static void write(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof RequestParams) {
            write(out, ((RequestParams) value).values);
        } else if (value instanceof RequestArray) {
            write(out, ((RequestArray) value).toList());
        } else if (value instanceof Map) {
            out.append('{');
            String sep = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(sep);
                write(out, String.valueOf(entry.getKey()));
                out.append(':');
                write(out, entry.getValue());
                sep = ",";
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            String sep = "";
            for (Object item : (Collection<?>) value) {
                out.append(sep);
                write(out, item);
                sep = ",";
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            // Numbers are written via toString, so an int 5 gives 5 and a Double 5 gives 5.0.
            out.append(value);
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
    }
}
