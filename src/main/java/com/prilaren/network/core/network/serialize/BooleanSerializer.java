/*
 * Gson adapter that accepts the loose boolean forms a server may send and always writes a plain
 * JSON boolean.
 */
package com.prilaren.network.core.network.serialize;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Reads true/false, 1/0 and the same written as strings ("true", "1", ...); writes a boolean.
 */
public class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        String value = json.getAsString();
        // getAsString turns JSON true into "true" and the number 1 into "1", so both read as true.
        // "TRUE" is also true because case is ignored for that word, but 1.0 becomes "1.0" and
        // reads as false, as do "0", "yes" and "2".
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
