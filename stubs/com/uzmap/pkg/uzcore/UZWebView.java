/*
 * Stand-in for the script-engine host's web view (the host is not served): it only ties the
 * modules to the Activity the host runs in. It renders nothing.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

public class UZWebView {

    private final Activity activity;

    public UZWebView(Activity activity) {
        this.activity = activity;
        UZCoreUtil.init(activity.getApplicationContext());
    }

    public Activity getActivity() {
        return activity;
    }
}
