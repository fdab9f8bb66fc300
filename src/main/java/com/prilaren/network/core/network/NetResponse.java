package com.prilaren.network.core.network;

import com.prilaren.network.core.model.Meta;

/**
 * Every answer of the server: {"meta": ..., "data": ...}. Read by ResponseDeserializer.
 */
public class NetResponse<T> {
    private Meta meta;
    private T data;

    public NetResponse(Meta meta, T data) {
        this.meta = meta;
        this.data = data;
    }

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }
}
