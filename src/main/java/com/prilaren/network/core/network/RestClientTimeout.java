/*
 * Builds a new ApiService proxy on each newInstance call. It uses the same Gson and logging setup
 * as RestClient, but the caller chooses the connect and read timeout. Nothing is shared between
 * instances. Each one reads the base URL and dev flag from NetworkConfig at creation, so later
 * config changes do not affect it.
 */
package com.prilaren.network.core.network;

import android.graphics.Bitmap;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;
import com.prilaren.network.NetworkConfig;
import com.prilaren.network.core.ApiService;
import com.prilaren.network.core.network.serialize.BitmapSerializer;
import com.prilaren.network.core.network.serialize.BooleanSerializer;
import com.prilaren.network.core.network.serialize.ResponseDeserializer;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class RestClientTimeout {
    private ApiService mDefaultService;
    /**
     * This initializer runs first and newInstance then always overwrites it, so the value here
     * never reaches the HTTP client.
     */
    private int mTimeout = DEFAULT_TIMEOUT;

    /**
     * Used when the caller passes zero or a negative timeout.
     */
    private static final int DEFAULT_TIMEOUT = 60;

    public static RestClientTimeout newInstance(int timeout) {
        RestClientTimeout mSelf = new RestClientTimeout();
        // Must run before init, because getHttpConfig reads mTimeout while building the client.
        // For example, newInstance(0) or newInstance(-5) gives 60 seconds, and newInstance(15)
        // gives 15 seconds.
        mSelf.setTimeout(timeout <= 0 ? DEFAULT_TIMEOUT : timeout);
        mSelf.init();
        return mSelf;
    }

    private void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public ApiService getService() {
        return mDefaultService;
    }

    private void init() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConfig.SERVER_ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create(getGsonConfig()))
                .client(getHttpConfig())
                .build();
        mDefaultService = retrofit.create(ApiService.class);
    }

    private Gson getGsonConfig() {
        BooleanSerializer booleanSerializer = new BooleanSerializer();
        GsonBuilder gb = new GsonBuilder();
        gb.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gb.registerTypeAdapter(NetResponse.class, new ResponseDeserializer());
        gb.registerTypeAdapter(Boolean.class, booleanSerializer);
        gb.registerTypeAdapter(boolean.class, booleanSerializer);
        gb.registerTypeAdapter(Bitmap.class, new BitmapSerializer());

        return gb.create();
    }

    private OkHttpClient getHttpConfig() {
        OkHttpClient httpConfig = new OkHttpClient();
        // for debug
        if (NetworkConfig.DEV_MODE) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpConfig.interceptors().add(logging);
        }

        // set timeout for request
        httpConfig.setConnectTimeout(mTimeout, TimeUnit.SECONDS);
        httpConfig.setReadTimeout(mTimeout, TimeUnit.SECONDS);
        return httpConfig;
    }
}
