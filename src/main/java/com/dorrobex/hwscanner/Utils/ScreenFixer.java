/*
 * Switches the activity between drawing under a transparent status bar and the normal layout, and
 * does nothing below Lollipop.
 */
package com.dorrobex.hwscanner.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Lays the activity's content under a transparent status bar, or gives the bar back.
 */
public final class ScreenFixer {

    private ScreenFixer() {
    }

    public static void setStatusBarImmersive(Activity activity, boolean immersive) {
        // Below API 21 the status bar colour cannot be set, so both directions are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (immersive) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Clearing every flag undoes the layout flags but leaves the bar transparent.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
