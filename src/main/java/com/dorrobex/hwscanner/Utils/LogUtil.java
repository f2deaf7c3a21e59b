/*
 * Writes debug-level messages under one fixed tag, and only when the imported BuildConfig's DEBUG
 * flag is set.
 */
package com.dorrobex.hwscanner.Utils;

import android.util.Log;

import com.dorrobex.hwsdk.BuildConfig;

/**
 * Debug logging that only debug builds write.
 */
public final class LogUtil {
    private static final String TAG = "HwScanner";

    private LogUtil() {
    }

    public static void logd(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
