/*
 * Holds global settings that the REST clients read when they build: the base URL, a debug flag and
 * a fixed timeout.
 */
package com.prilaren.network;

public class NetworkConfig {
    public static boolean DEV_MODE = true;
    public static String SERVER_ENDPOINT = "http://203.0.113.10/";
    /**
     * Timeout for receive data
     */
    public static final int NETWORK_TIMEOUT_SECONDS = 60;

    /**
     * Call this before the first client is built, because an already built client keeps the old
     * values.
     */
    public static void init(String endpoint, boolean isDevMode) {
        DEV_MODE = isDevMode;
        SERVER_ENDPOINT = endpoint;
    }
}
