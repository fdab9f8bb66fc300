/*
 * Gson adapter that stores a Bitmap as one JSON string and reads it back. serialize compresses the
 * image to PNG and Base64-encodes the bytes, and deserialize reverses both steps.
 */
package com.prilaren.network.core.network.serialize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;

/**
 * A Bitmap travels as a Base64 string of its PNG bytes.
 */
public class BitmapSerializer implements JsonSerializer<Bitmap>, JsonDeserializer<Bitmap> {

    @Override
    public JsonElement serialize(Bitmap src, Type typeOfSrc, JsonSerializationContext context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change any pixels.
        src.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the encoded text on a single line, with no newline inside the JSON value.
        return new JsonPrimitive(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    @Override
    public Bitmap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        byte[] bytes = Base64.decode(json.getAsString(), Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image, so bad image data gives a
        // null Bitmap rather than an exception.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
