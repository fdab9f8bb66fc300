/*
 * Sends the client's calls to a local HTTP server and checks which NetworkCallback method each
 * outcome reaches. A good more-app list reaches onSuccess. A refusal in the reply, a 404 and a
 * body that isn't JSON each reach onFailed with the expected code. The enqueue helper waits for
 * Retrofit's asynchronous callback by pumping the main looper.
 */
package com.prilaren.network;

import android.os.Looper;

import com.prilaren.network.core.ApiService;
import com.prilaren.network.core.model.Data;
import com.prilaren.network.core.model.ListMoreApp;
import com.prilaren.network.core.model.MoreAppSuggest;
import com.prilaren.network.core.network.NetResponse;
import com.prilaren.network.core.network.NetworkCallback;
import com.prilaren.network.core.network.NetworkError;
import com.prilaren.network.core.network.RestClient;
import com.prilaren.network.core.network.RestClientTimeout;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import apiserver.StubApiServer;
import retrofit.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network client against the stand-in API server. RestClient reads NetworkConfig once per
 * JVM, so every test that goes through it sits here and shares one server. Robolectric stands in
 * for the phone: RestClient needs android classes, and Retrofit hands the callbacks to the main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    private static StubApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubApiServer();
        server.start();
        // Set here, before any test builds the client.
        NetworkConfig.init(server.getUrl(), false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void moreAppListReachesOnSuccess() {
        Result<NetResponse<ListMoreApp>> result = enqueue(RestClient.getInstance().getService()
                .getListMoreApp("com.example.notes", "en"));

        // Checked first, so a failed call fails here rather than as a null pointer on
        // result.response.
        assertNull(result.error);
        MoreAppSuggest app = result.response.getData().getApps().get(0);
        assertEquals(1, result.response.getData().getApps().size());
        assertEquals("com.example.camera", app.getPackageName());
        assertEquals("Camera Plus", app.getAppName());
    }

    @Test
    public void failuresReachOnFailed() throws Exception {
        ApiService service = RestClient.getInstance().getService();

        // A null package name makes the server refuse in its reply; onFailed gets the server's own
        // message with ERROR_UNKNOWN as the code.
        NetworkError metaFailure = enqueue(service.getListMoreApp(null, "en")).error;
        assertEquals("package_name is required", metaFailure.getMessage());
        assertEquals(ApiService.ERROR_UNKNOWN, metaFailure.getCode());

        // For a path the server does not serve, the HTTP status itself, 404, becomes the error
        // code.
        assertEquals(404, enqueue(service.getListSticker("No/API/such.php", "en")).error.getCode());

        // A throwaway server on a free loopback port (port 0) that answers 200 with HTML, so the
        // client gets a body it cannot parse.
        HttpServer notJson = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        notJson.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>busy</html>".getBytes("UTF-8"));
            exchange.close();
        });
        notJson.start();
        String url = "http://127.0.0.1:" + notJson.getAddress().getPort() + "/list.php";
        try {
            NetworkError notParsed = enqueue(service.getListSticker(url, "en")).error;
            assertEquals(ApiService.ERROR_UNKNOWN, notParsed.getCode());
        } finally {
            notJson.stop(0);
        }
    }

    @Test
    public void restClientTimeoutReachesTheSameServer() {
        Result<NetResponse<Data>> result = enqueue(RestClientTimeout.newInstance(5).getService()
                .getListSticker("Sticker/API/list_sticker.php", "vi"));

        assertEquals(Collections.singletonList("https://img.example.com/sticker/tet.png"),
                result.response.getData().getItems());
    }

    /**
     * Enqueues the call with a NetworkCallback and runs the main looper until it is called back.
     */
    private static <T> Result<T> enqueue(Call<T> call) {
        Result<T> result = new Result<>();
        call.enqueue(result);
        // Capped at ten seconds, so a callback that never comes returns an empty Result and the
        // caller's assertion fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (result.response == null && result.error == null
                && System.currentTimeMillis() < end) {
            // Runs what has been posted to the main looper, where onSuccess and onFailed are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result;
    }

    /**
     * Keeps whichever callback arrives; the loop in enqueue stops as soon as either field is set.
     */
    private static class Result<T> extends NetworkCallback<T> {
        T response;
        NetworkError error;

        @Override
        public void onSuccess(T response) {
            this.response = response;
        }

        @Override
        public void onFailed(NetworkError error) {
            this.error = error;
        }
    }
}
