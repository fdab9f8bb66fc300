/*
 * Writes 100 bytes into the app's internal cache and 200 into a subfolder of its external cache,
 * then has CacheCleanerService scan and clean them. A dynamic proxy records each listener call.
 * The scan must total 300 bytes, and the clean must leave both cache folders empty after a fixed
 * sequence of callbacks.
 */
package com.prilaren.startmenu.service;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerServiceTest {

    @Test
    public void countsOwnCacheFoldersAndEmptiesThem() throws Exception {
        CacheCleanerService service = Robolectric.buildService(CacheCleanerService.class).create().get();
        final List<String> calls = new ArrayList<>();
        // The proxy records each call as its method name plus its arguments after the first, so a
        // call reads like onCleanUpdated[1, 1] and is compared as a string. onScanCompleted is
        // recorded by its name alone.
        service.setOnActionListener((CacheCleanerService.OnActionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CacheCleanerService.OnActionListener.class},
                (proxy, method, args) -> calls.add(method.getName().equals("onScanCompleted")
                        ? "onScanCompleted" : method.getName() + Arrays.asList(args).subList(1, args.length))));
        write(new File(service.getCacheDir(), "a"), 100);
        write(new File(service.getExternalCacheDir(), "sub/b"), 200);

        service.scanCache();
        // Scan and clean finish away from the test thread, so their completion is polled for.
        OverlayHarness.waitFor(() -> calls.contains("onScanCompleted"));
        assertEquals(300, service.getCacheSize());
        service.cleanCache();
        OverlayHarness.waitFor(() -> calls.contains("onCleanCompleted[true]"));
        // One step per package with cache: only this app holds some.
        assertEquals("onCleanStarted[], onCleanUpdated[1, 1], onCleanCompleted[true]",
                String.join(", ", calls.subList(calls.indexOf("onCleanStarted[]"), calls.size())));
        // Both folders are empty, including the external one whose file sat in a subfolder.
        assertEquals(0, service.getCacheDir().list().length);
        assertEquals(0, service.getExternalCacheDir().list().length);
    }

    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }
}
