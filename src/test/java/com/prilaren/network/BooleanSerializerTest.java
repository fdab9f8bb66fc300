/*
 * Checks that BooleanSerializer, registered for both Boolean and boolean, reads the success key of
 * Meta given as a JSON boolean, as 1/0, or as either in quotes. It also checks that it writes a
 * Java boolean back as a JSON boolean primitive.
 */
package com.prilaren.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilaren.network.core.model.Meta;
import com.prilaren.network.core.network.serialize.BooleanSerializer;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BooleanSerializerTest {

    @Test
    public void readsEveryFormAndWritesABoolean() {
        BooleanSerializer serializer = new BooleanSerializer();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, serializer)
                .registerTypeAdapter(boolean.class, serializer)
                .create();

        for (String yes : new String[]{"true", "1", "\"true\"", "\"1\""}) {
            // Each raw form is the assertion message, so a failure names the form that broke.
            assertTrue(yes, gson.fromJson("{\"success\": " + yes + "}", Meta.class).isSuccess());
        }
        for (String no : new String[]{"false", "0", "\"false\"", "\"0\""}) {
            assertFalse(no, gson.fromJson("{\"success\": " + no + "}", Meta.class).isSuccess());
        }
        assertTrue(gson.toJsonTree(true).getAsJsonPrimitive().isBoolean());
    }
}
