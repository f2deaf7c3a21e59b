/*
 * Stand-in for the keep-alive library's resident service (the library is not served): a started,
 * unbound service that asks to be restarted, with its last Intent, when its process is killed.
 */
package com.quadania.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KeepAliveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
