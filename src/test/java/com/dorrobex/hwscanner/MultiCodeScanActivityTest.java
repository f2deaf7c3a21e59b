package com.dorrobex.hwscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MultiCodeScanActivityTest {

    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static MultiCodeScanActivity scanner(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiCodeScanActivity.class)
                .putExtra(MultiCodeScanActivity.DECODE_MODE, mode);
        ActivityController<MultiCodeScanActivity> controller = Robolectric.buildActivity(MultiCodeScanActivity.class, intent);
        MultiCodeScanActivity activity = controller.setup().get();
        Device.showSurface(activity);
        return activity;
    }

    @Test
    public void synchronousFrameWithOneCodeReturnsItsText() throws Exception {
        MultiCodeScanActivity activity = scanner(MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE);
        Device.frame(activity, Device.codes(640, 480, "first code"));
        assertTrue(Device.runUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("first code", shadowOf(activity).getResultIntent().getStringExtra(MultiCodeScanActivity.SCAN_RESULT));
    }
}
