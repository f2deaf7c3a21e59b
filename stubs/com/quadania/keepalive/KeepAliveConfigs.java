/*
 * Stand-in for the keep-alive library's settings (the library is not served): what
 * KeepAliveModule sets before KeepAlive.init.
 */
package com.quadania.keepalive;

import android.content.Context;
import android.content.Intent;

public class KeepAliveConfigs {

    public interface OnBootReceivedListener {
        void onReceive(Context context, Intent intent);
    }

    /** The process is named in the manifest too, where Android takes it from. */
    public static class Config {
        final String serviceName;

        public Config(String processName, String serviceName) {
            this.serviceName = serviceName;
        }
    }

    final Config config;
    boolean ignoreBatteryOptimization;
    OnBootReceivedListener bootReceivedListener;

    public KeepAliveConfigs(Config config) {
        this.config = config;
    }

    public void ignoreBatteryOptimization() {
        ignoreBatteryOptimization = true;
    }

    public void setOnBootReceivedListener(OnBootReceivedListener listener) {
        bootReceivedListener = listener;
    }
}
