/*
 * Turns Retrofit's Callback into a two-outcome contract. A non-2xx status, a transport failure, a
 * body whose meta reports failure, or any exception while reading the body all end in onFailed
 * with a NetworkError. onSuccess receives the body only when its meta reports success.
 */
package com.prilaren.network.core.network;

import com.prilaren.network.NetworkConfig;
import com.prilaren.network.core.ApiService;
import com.prilaren.network.core.model.Meta;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class NetworkCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        if (response.isSuccess()) {
            boolean isSuccess = false;
            try {
                // The cast and the meta reads throw if the body is not a NetResponse or is null.
                // The catch then reports the problem through onFailed.
                NetResponse<T> data = (NetResponse<T>) response.body();
                Meta meta = data.getMeta();

                isSuccess = meta.isSuccess();
                if (!isSuccess)
                    onFailed(new NetworkError(meta.getMessage() + "", ApiService.ERROR_UNKNOWN));
            } catch (Throwable e) {
                printLog(e);
                onFailed(new NetworkError(e.getMessage() + "", ApiService.ERROR_UNKNOWN));
            }
            // Outside the try, so that an exception thrown by onSuccess is not reported to
            // onFailed as well.
            if (isSuccess)
                onSuccess(response.body());
        } else {
            // A non-2xx reply passes the real HTTP code, for example 404, instead of
            // ERROR_UNKNOWN. Appending "" turns a null message into the text "null".
            onFailed(new NetworkError(response.message() + "", response.code()));
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Prints the stack trace only in dev mode.
        printLog(t);
        onFailed(new NetworkError(t.getMessage() + "", ApiService.ERROR_UNKNOWN));
    }

    private void printLog(Throwable e) {
        if (e != null && NetworkConfig.DEV_MODE)
            e.printStackTrace();
    }

    public abstract void onSuccess(T response);

    public abstract void onFailed(NetworkError error);
}
