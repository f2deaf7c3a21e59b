package com.quadania.keepalive;

public final class R {
    private R() {
    }

    /**
     * Application strings
     */
    public static final class string {
        public static final int app_name = 2131558451;

        private string() {
        }
    }
}
