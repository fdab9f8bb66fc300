/*
 * Gson adapter that reads the shared response envelope. It takes the generic type argument of the
 * requested NetResponse and uses it to choose how the data part is parsed.
 */
package com.prilaren.network.core.network.serialize;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.prilaren.network.core.model.Meta;
import com.prilaren.network.core.network.NetResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads {"meta": ..., "data": ...} into a NetResponse; the data is read as the T of the
 * NetResponse&lt;T&gt; asked for.
 */
public class ResponseDeserializer implements JsonDeserializer<NetResponse> {

    @Override
    public NetResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject body = json.getAsJsonObject();
        // typeOfT must carry a type argument. For example, NetResponse<Data> gives Data, while a
        // raw NetResponse makes this cast throw ClassCastException.
        Type dataType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
        Meta meta = context.deserialize(body.get("meta"), Meta.class);
        // Meta and data are parsed through the same context, so any other adapters registered on
        // the same Gson also apply to the data.
        return new NetResponse<>(meta, context.deserialize(body.get("data"), dataType));
    }
}
