/*
 * Keeps request array values in order; RequestParams.fromJson builds one per parsed JSON array,
 * and RequestParams.write serializes its list.
 */
package request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A JSON array (org.json style). toString() gives the JSON text.
 */
public class RequestArray {

    private final List<Object> items = new ArrayList<>();

    public RequestArray() {
    }

    public RequestArray(Collection<?> items) {
        this.items.addAll(items);
    }

    public RequestArray add(Object value) {
        items.add(value);
        return this;
    }

    public RequestArray put(int index, Object value) {
        // Pads with nulls up to the index: put(2, x) on an empty array yields [null,null,x].
        while (items.size() <= index) {
            items.add(null);
        }
        items.set(index, value);
        return this;
    }

    public int length() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }

    public RequestParams getParams(int index) {
        Object value = items.get(index);
        // A nested RequestParams is returned as is; a Map is copied into a new one, and any other
        // value makes the cast throw.
        if (value instanceof RequestParams) {
            return (RequestParams) value;
        }
        RequestParams params = new RequestParams();
        ((java.util.Map<String, Object>) value).forEach(params::put);
        return params;
    }

    public List<Object> toList() {
        // This is the backing list itself, so edits to it show in the array.
        return items;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        RequestParams.write(out, items);
        return out.toString();
    }
}
