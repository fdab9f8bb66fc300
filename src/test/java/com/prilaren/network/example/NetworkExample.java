package com.prilaren.network.example;

import android.os.Looper;

import com.prilaren.network.NetworkConfig;
import com.prilaren.network.core.ApiService;
import com.prilaren.network.core.model.ListMoreApp;
import com.prilaren.network.core.model.MoreAppSuggest;
import com.prilaren.network.core.network.NetResponse;
import com.prilaren.network.core.network.NetworkCallback;
import com.prilaren.network.core.network.NetworkError;
import com.prilaren.network.core.network.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import apiserver.StubApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The network library in use: starts the stand-in API server, points NetworkConfig at it, asks
 * for the more-app list (onSuccess), then asks without a package name (onFailed).
 * <p>
 * RestClient needs android classes and Retrofit calls back on the main looper, so it runs on
 * Robolectric, the phone stand-in, by the README's command, in its own JVM: RestClient is a
 * singleton that reads NetworkConfig once.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkExample {

    @Test
    public void run() throws Exception {
        StubApiServer server = new StubApiServer();
        server.start();
        NetworkConfig.init(server.getUrl(), true);
        ApiService service = RestClient.getInstance().getService();

        Printer list = new Printer();
        service.getListMoreApp("com.example.notes", "en").enqueue(list);
        list.await();

        Printer noPackage = new Printer();
        service.getListMoreApp(null, "en").enqueue(noPackage);
        noPackage.await();

        server.stop();
    }

    /**
     * Prints what the call ends in.
     */
    private static class Printer extends NetworkCallback<NetResponse<ListMoreApp>> {
        private final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onSuccess(NetResponse<ListMoreApp> response) {
            for (MoreAppSuggest app : response.getData().getApps()) {
                System.out.println("onSuccess: " + app.getAppName() + " (" + app.getPackageName()
                        + ") " + app.getIcon());
            }
            done.countDown();
        }

        @Override
        public void onFailed(NetworkError error) {
            System.out.println("onFailed: code " + error.getCode() + ", " + error.getMessage());
            done.countDown();
        }

        /**
         * The callback is posted to the main looper, which is this thread: runs it while waiting.
         */
        void await() throws InterruptedException {
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
