/*
 * Builds Retrofit proxies over one shared Gson and OkHttp setup. It keeps two lazily created
 * singletons. getInstance() holds the fixed ApiService, and getInstance(Class) holds a
 * caller-supplied interface. Both read NetworkConfig only on first creation, so NetworkConfig.init
 * must run before the first call. Later changes never reach an existing instance.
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

public class RestClient<T> {
    private static RestClient mSelf;
    /**
     * Make it singleton
     */
    private static RestClient mSelfCustom;

    /**
     * Filled only by init, so it stays null on the instance returned by getInstance(Class).
     */
    private ApiService mDefaultService;
    /**
     * Filled only by initWithService, so it stays null on the instance from getInstance().
     */
    private T mApiService;

    public static RestClient getInstance() {
        if (mSelf == null) {
            mSelf = new RestClient<>();
            mSelf.init();
        }
        return mSelf;
    }

    /**
     * The custom instance is built once. A later call with a different class still returns the
     * first instance, built for the first class.
     */
    public static <T> RestClient getInstance(Class<T> apiService) {
        if (mSelfCustom == null) {
            mSelfCustom = new RestClient<>();
            mSelfCustom.initWithService(apiService);
        }
        return mSelfCustom;
    }

    public ApiService getService() {
        return mDefaultService;
    }

    public T getCustomService() {
        return mApiService;
    }

    private void init() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConfig.SERVER_ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create(getGsonConfig()))
                .client(getHttpConfig())
                .build();
        mDefaultService = retrofit.create(ApiService.class);
    }

    /**
     * Public, so calling it again replaces mApiService with a proxy for another class, using
     * whatever NetworkConfig holds at that moment.
     */
    public void initWithService(Class<T> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConfig.SERVER_ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create(getGsonConfig()))
                .client(getHttpConfig())
                .build();
        mApiService = retrofit.create(serviceClass);
    }

    /**
     * The underscore policy maps a field such as appName to the JSON key app_name. One
     * BooleanSerializer instance covers both boxed and primitive booleans. ResponseDeserializer is
     * registered for the raw NetResponse class.
     */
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

    /**
     * In dev mode the interceptor logs full request and response bodies. Both the connect and read
     * timeouts are NETWORK_TIMEOUT_SECONDS, which is 60.
     */
    private OkHttpClient getHttpConfig() {
        OkHttpClient httpConfig = new OkHttpClient();
        // for debug
        if (NetworkConfig.DEV_MODE) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpConfig.interceptors().add(logging);
        }

        // set timeout for request
        httpConfig.setConnectTimeout(NetworkConfig.NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        httpConfig.setReadTimeout(NetworkConfig.NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return httpConfig;
    }
}
