/*
 * Stand-in for the script-engine host's utilities (the host is not served): the two members the
 * project calls.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.res.Resources;

public final class UZCoreUtil {

    private static Context appContext;

    private UZCoreUtil() {
    }

    static void init(Context context) {
        appContext = context;
    }

    public static int dipToPix(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The app's label, or null before the host made its first web view.
     */
    public static String getAppName() {
        if (appContext == null) {
            return null;
        }
        return appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
    }
}
