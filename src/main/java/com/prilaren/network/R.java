package com.prilaren.network;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0e0021;
        public static final int message_not_connect_network = 0x7f0e0052;
    }
}
