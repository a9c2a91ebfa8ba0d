/*
 * Turns a JSON stream into nested Java values through one recursive read. getMap and getList then
 * walk the resulting tree by key and return null instead of throwing when a step is absent or of
 * another type.
 */
package com.security.fingerprint.applocker.pro.utils;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into plain maps (in key order), lists, strings, doubles, booleans and nulls.
 */
public class JsonUtils {

    /**
     * Consumes exactly one value at the reader's position, recursing for every member of an object
     * or array, so the reader ends just past that value.
     */
    public static Object read(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    // A repeated key overwrites the earlier value but keeps its first position in
                    // the LinkedHashMap.
                    map.put(reader.nextName(), read(reader));
                }
                reader.endObject();
                return map;
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(read(reader));
                }
                reader.endArray();
                return list;
            case NUMBER:
                // Every number becomes a Double, so an integer such as 15 comes back as 15.0 and
                // callers must convert it.
                return reader.nextDouble();
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                // Strings land here; nextString throws when the token is neither a string nor a
                // number.
                return reader.nextString();
        }
    }

    /** Follows the keys through nested objects; null when one is missing or not an object. */
    public static Map<String, Object> getMap(Map<String, Object> map, String... keys) {
        // With no keys the loop is skipped and the given map itself comes back; getMap(m, "a",
        // "b") returns m.a.b only when both steps are maps.
        Object value = map;
        for (String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    public static List<Object> getList(Map<String, Object> map, String key) {
        // A null map counts as missing, so getList(getMap(...), key) chains without a separate
        // null check.
        Object value = map == null ? null : map.get(key);
        return value instanceof List ? (List<Object>) value : null;
    }
}
