/*
 * Stand-in for the keep-alive library's entry point (the library is not served): init starts the
 * configured resident service, asks to be left out of battery optimisation when configured, and
 * hands the boot-completed broadcast to the configured listener.
 */
package com.quadania.keepalive;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public final class KeepAlive {

    private KeepAlive() {
    }

    public static void init(Context context, KeepAliveConfigs configs) {
        Context app = context.getApplicationContext();
        Intent service = new Intent();
        service.setComponent(new ComponentName(app, configs.config.serviceName));
        app.startService(service);

        if (configs.ignoreBatteryOptimization && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
            if (power != null && !power.isIgnoringBatteryOptimizations(app.getPackageName())) {
                Intent ask = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + app.getPackageName()));
                ask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(ask);
            }
        }

        final KeepAliveConfigs.OnBootReceivedListener listener = configs.bootReceivedListener;
        if (listener != null) {
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    listener.onReceive(context, intent);
                }
            }, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        }
    }
}
