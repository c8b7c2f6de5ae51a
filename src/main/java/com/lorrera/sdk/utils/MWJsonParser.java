/*
 * Recursively unwraps org.json values into Java collections, so callers can walk server data with
 * Map and List instead of the org.json types.
 */
package com.lorrera.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON text into plain Java values: objects become Map<String, Object>, arrays
 * List<Object>, and null stays null.
 */
public class MWJsonParser {

    /**
     * Throws IllegalArgumentException for text that is not JSON.
     */
    public static Object parse(String json) {
        try {
            // nextValue reads one value of any kind, so a bare number or string also parses.
            return convert(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // LinkedHashMap keeps the keys in the order that object.keys() yields them.
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Recursion depth follows the nesting depth of the JSON.
                map.put(key, convert(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // Scalars pass through as the tokenizer made them; {"a":[1,null]} becomes a map from "a"
        // to a list of 1 and null.
        return value == JSONObject.NULL ? null : value;
    }
}
