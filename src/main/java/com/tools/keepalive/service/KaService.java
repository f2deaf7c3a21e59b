/*
 * Runs a background counter inside the keep-alive service. On its first start it spawns one thread
 * that sleeps interval seconds, adds interval to a running total and broadcasts that total within
 * the app under the shared action, where KeepAliveModule's receiver turns it into a listener
 * callback. onDestroy sets the volatile exit flag, which the loop checks between sleeps.
 */
package com.tools.keepalive.service;

import android.content.Intent;
import android.util.Log;

import com.quadania.keepalive.KeepAliveService;

import org.json.JSONException;
import org.json.JSONObject;

public class KaService extends KeepAliveService {

    /**
     * Must match KeepAliveModule.EVENTRECEIVED_ACTION.
     */
    public static String EVENTRECEIVED_ACTION = "com.tools.keepalive.eventreceived";
    private static final String TAG = "KeepAliveService";
    private boolean mThreadRunning = false;
    int elapsedSeconds = 0; //计时器
    private volatile boolean exit = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(TAG, "onStartCommand");

        final int interval = intent.getIntExtra("interval", 1);
        final Intent sendIntent = new Intent(EVENTRECEIVED_ACTION);
        sendIntent.setPackage(getPackageName());
        sendIntent.putExtra("status", true);
        sendIntent.putExtra("code", 0);
        sendIntent.putExtra("msg", "onStartCommand");
        sendIntent.putExtra("eventType", "onStartCommand");

        // Prevents a second thread on a repeated start. While the thread runs, a new start's
        // interval is ignored, because the loop keeps the value it captured.
        if (!mThreadRunning) {
            mThreadRunning = true;
            new Thread(() -> {
                while (!exit) {
                    try {
                        Thread.sleep(interval * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Keeps a running total: with an interval of 5, the broadcasts carry 5, 10, 15
                    // under "interval". An interrupted sleep still adds a full interval.
                    elapsedSeconds += interval;

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("interval", elapsedSeconds);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The same Intent is reused, so each tick overwrites its "result" extra before
                    // sending it.
                    sendIntent.putExtra("result", jsonObject.toString());
                    sendBroadcast(sendIntent);
                }
                mThreadRunning = false;
            }).start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Ends the tick thread after its current wait.
        exit = true;
        super.onDestroy();
    }

}
