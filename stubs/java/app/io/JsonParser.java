// Stands in for Codename One's JSONParser: JSON text to maps and lists, parsed with Gson.
package app.io;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * As the framework parser does by default: objects become maps, arrays lists, numbers Double,
 * booleans the strings "true"/"false"; null members are left out, and a top-level array is put
 * under "root".
 */
public class JsonParser {

    public Map<String, Object> parseJSON(Reader reader) throws IOException {
        JsonElement root;
        try {
            root = com.google.gson.JsonParser.parseReader(reader);
        } catch (RuntimeException e) {
            throw new IOException("Invalid JSON: " + e.getMessage(), e);
        }
        Object value = convert(root);
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        Map<String, Object> wrapper = new LinkedHashMap<>();
        if (value != null) {
            wrapper.put("root", value);
        }
        return wrapper;
    }

    static Object convert(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(en -> {
                Object v = convert(en.getValue());
                if (v != null) {
                    map.put(en.getKey(), v);
                }
            });
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            e.getAsJsonArray().forEach(item -> list.add(convert(item)));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) {
            return p.getAsDouble();
        }
        return p.getAsString();
    }
}
