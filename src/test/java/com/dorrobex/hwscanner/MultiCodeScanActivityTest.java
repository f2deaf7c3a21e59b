/*
 * Checks MultiCodeScanActivity end to end under Robolectric, with camera permission granted before
 * each test. scanner builds and sets up the activity from an intent carrying the decode mode,
 * reports its preview surface, and keeps the controller so tests can drive the lifecycle later.
 * Device supplies the QR pictures, the NV21 frames and the album answers; a scan is over once the
 * activity is finishing, and the result code and SCAN_RESULT extra are then read from its shadow.
 * twoCodesShown leaves two markers drawn and the camera closed, and is the shared start for the
 * tap, cancel and pulse tests.
 */
package com.dorrobex.hwscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MultiCodeScanActivityTest {

    /**
     * Runs before every test, so album tests grant the media permission themselves and the
     * permission test must deny the camera again.
     */
    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Set by each scanner call, so a test can take the same activity through pause, stop or
     * destroy by hand.
     */
    private ActivityController<MultiCodeScanActivity> controller;

    private MultiCodeScanActivity scanner(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiCodeScanActivity.class)
                .putExtra(MultiCodeScanActivity.DECODE_MODE, mode);
        controller = Robolectric.buildActivity(MultiCodeScanActivity.class, intent);
        MultiCodeScanActivity activity = controller.setup().get();
        Device.showSurface(activity);
        return activity;
    }

    /** Shows the camera one code and returns the text the scanner answers with. */
    private static String scanOne(MultiCodeScanActivity activity, String text) throws Exception {
        // With one text the code's side is min(640, 480) = 480, filling the picture's height at
        // its left edge; the frame is then scaled to the preview size.
        Device.frame(activity, Device.codes(640, 480, text));
        assertTrue(Device.runUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra(MultiCodeScanActivity.SCAN_RESULT);
    }

    @Test
    public void synchronousFrameWithOneCodeReturnsItsText() throws Exception {
        assertEquals("first code", scanOne(scanner(MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE), "first code"));
    }

    /** Shows two codes (left, right) in a synchronous frame; the markers are the result's views. */
    private MultiCodeScanActivity twoCodesShown() throws Exception {
        MultiCodeScanActivity activity = scanner(MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE);
        // Two texts give side min(640 / 2, 480) = 320: left spans x 0 to 319 and right x 320 to
        // 639, both from y 80 to 399.
        Device.frame(activity, Device.codes(640, 480, "left", "right"));
        assertTrue(Device.runUntil(() -> activity.scanResultViews.getChildCount() == 2));
        // Only drawRect calls are counted, one border per decoded code, so the canvas size does
        // not matter.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        activity.scanResultView.draw(canvas);
        assertEquals(2, shadowOf(canvas).getRectPaintHistoryCount());
        assertEquals(View.VISIBLE, activity.tv_cancel.getVisibility());
        // With several results on screen the camera is closed, which Device.camera reports as
        // null.
        assertNull(Device.camera(activity));
        return activity;
    }

    @Test
    public void tappingTheMarkerOfTheRightCodeReturnsItsText() throws Exception {
        MultiCodeScanActivity activity = twoCodesShown();
        View first = activity.scanResultViews.getChildAt(0);
        View second = activity.scanResultViews.getChildAt(1);
        // The preview is turned: a code further right in the frame has its marker further down.
        boolean firstIsLower = ((FrameLayout.LayoutParams) first.getLayoutParams()).topMargin
                > ((FrameLayout.LayoutParams) second.getLayoutParams()).topMargin;
        (firstIsLower ? first : second).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("right", shadowOf(activity).getResultIntent().getStringExtra(MultiCodeScanActivity.SCAN_RESULT));
    }

    @Test
    public void cancelClearsTheResultAndReopensTheCamera() throws Exception {
        MultiCodeScanActivity activity = twoCodesShown();
        // One click must remove every marker, hide the cancel text and restart the preview.
        activity.tv_cancel.performClick();
        assertEquals(0, activity.scanResultViews.getChildCount());
        assertEquals(View.GONE, activity.tv_cancel.getVisibility());
        assertTrue(shadowOf(Device.camera(activity)).isPreviewing());
        // A second scan on the same activity shows the reopened camera still feeds the decoder.
        assertEquals("again", scanOne(activity, "again"));
    }

    @Test
    public void onlyTheShownMarkersPulse() throws Exception {
        MultiCodeScanActivity activity = twoCodesShown();
        // Kept after cancel takes it out of the layout, to check that its pulse stopped with it.
        View removed = activity.scanResultViews.getChildAt(0);
        activity.tv_cancel.performClick();
        Device.frame(activity, Device.codes(640, 480, "left", "right"));
        assertTrue(Device.runUntil(() -> activity.scanResultViews.getChildCount() == 2));
        View shown = activity.scanResultViews.getChildAt(0);
        // From here frames come only as the clock moves, so a pulse can be seen halfway.
        ShadowChoreographer.setPaused(true);
        // The shown marker must be seen scaled above 1 at least once within 4000 ms.
        assertTrue(pulsesIn4s(shown, removed));
        // A closed scanner's markers stop too.
        controller.pause().stop().destroy();
        // After destroy the shown marker must not grow above scale 1 for the same 4000 ms.
        assertFalse(pulsesIn4s(shown, removed));
    }

    /** Whether marker pulses in the next 4000 ms, while removed never does. */
    private static boolean pulsesIn4s(View marker, View removed) {
        boolean pulsed = false;
        // 40 steps of 100 ms make 4000 ms of main-thread time; pulsed stays true once any step saw
        // the marker grown.
        for (int step = 0; step < 40; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pulsed |= marker.getScaleX() > 1;
            // The removed marker must keep scale exactly 1 at every step; the delta is 0.
            assertEquals(1, removed.getScaleX(), 0);
        }
        return pulsed;
    }

    @Test
    public void asynchronousFrameWithOneCodeReturnsItsText() throws Exception {
        assertEquals("async code", scanOne(scanner(MultiCodeScanActivity.MULTIPROCESSOR_ASYN_CODE), "async code"));
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        MultiCodeScanActivity activity = scanner(MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE);
        // With no texts the side is min(640 / max(1, 0), 480) = 480, but the drawing loop never
        // runs, so the frame is plain white.
        Device.frame(activity, Device.codes(640, 480));
        // Frames only reach the decoder when the blank one asked the camera for another.
        BufferedImage later = Device.codes(640, 480, "later");
        // The later picture is re-sent each round until the activity finishes, so the frame that
        // arrives after the decoder asks again is decoded.
        assertTrue(Device.runUntil(() -> {
            if (!activity.isFinishing()) {
                Device.frame(activity, later);
            }
            return activity.isFinishing();
        }));
        assertEquals("later", shadowOf(activity).getResultIntent().getStringExtra(MultiCodeScanActivity.SCAN_RESULT));
    }

    /** Picks a picture of the codes in the album, with the album permission granted. */
    private MultiCodeScanActivity pickPicture(int mode, String... texts) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MultiCodeScanActivity activity = scanner(mode);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // With n texts the side is min(800 / n, 400): one text gives a 400 square at the left, two
        // give two 400 squares filling the width.
        ImageIO.write(Device.codes(800, 400, texts), "png", png);
        // The PNG bytes are served by the content resolver under the Uri that Device.pick
        // registers and answers with.
        Device.pick(activity, new ByteArrayInputStream(png.toByteArray()));
        assertTrue(Device.runUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void synchronousPictureReturnsTheTrimmedText() throws Exception {
        // The spaces around the code's text are dropped from the synchronous answer.
        MultiCodeScanActivity activity = pickPicture(MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE, "  album code ");
        assertEquals("album code", shadowOf(activity).getResultIntent().getStringExtra(MultiCodeScanActivity.SCAN_RESULT));
    }

    @Test
    public void asynchronousPictureReturnsEveryCode() throws Exception {
        MultiCodeScanActivity activity = pickPicture(MultiCodeScanActivity.MULTIPROCESSOR_ASYN_CODE, "one", "two");
        // The asynchronous answer is an array of scans; texts are compared as a set, so their
        // order is not checked.
        Parcelable[] scans = shadowOf(activity).getResultIntent().getParcelableArrayExtra(MultiCodeScanActivity.SCAN_RESULT);
        HashSet<String> texts = new HashSet<>();
        for (Parcelable scan : scans) {
            texts.add(((HmsScan) scan).getOriginalValue());
        }
        assertEquals(new HashSet<>(Arrays.asList("one", "two")), texts);
    }

    @Test
    public void pictureThatCannotBeReadKeepsTheScannerOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MultiCodeScanActivity activity = scanner(MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE);
        // Closing the picture fails with an exception that has no message.
        Device.pick(activity, new InputStream() {
            // read answers end of stream at once, so the picture holds no bytes.
            @Override
            public int read() {
                return -1;
            }

            @Override
            public void close() throws IOException {
                throw new IOException();
            }
        });
        // Checked right after the pick, with no looper run: the failure must not finish the
        // scanner.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingPermissionsSendTheUserToThePermissionScreen() throws Exception {
        // Denied after grantCamera, so the scanner's start sends it to RequestPermissionActivity
        // for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MultiCodeScanActivity activity = scanner(MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RequestPermissionActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(RequestPermissionActivity.CAMERA_PERMISSION, asked.intent.getStringExtra(RequestPermissionActivity.REQUEST_TYPE));
        // Pausing before the result and resuming after it follows Android's order, where
        // onActivityResult comes before onResume.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        controller.resume();
        assertTrue(shadowOf(Device.camera(activity)).isPreviewing());

        // The media permission is not granted yet, so the album button also opens the permission
        // screen, here with no REQUEST_TYPE extra.
        activity.ll_pictures.performClick();
        asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNull(asked.intent.getStringExtra(RequestPermissionActivity.REQUEST_TYPE));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // A cancelled answer must not start the picker or any other activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The same request answered with RESULT_OK after the grant leads on to the picker.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void flashlightTogglesTheTorchIconAndText() throws Exception {
        MultiCodeScanActivity activity = scanner(MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE);
        // Each press is checked three ways: the camera's flash mode, the tips text and the icon's
        // drawable resource.
        activity.ll_flashlight.performClick();
        assertEquals("torch", Device.camera(activity).getParameters().getFlashMode());
        assertEquals(activity.getString(R.string.hwscanner_closeflashlight), activity.tv_flashTips.getText().toString());
        View icon = activity.findViewById(R.id.iv_flashlight);
        // While the torch is on, the icon shows the turn-off drawable, and the reverse after the
        // second press.
        assertEquals(R.drawable.hwscanner_icon_turnoff, shadowOf(icon.getBackground()).getCreatedFromResId());
        activity.ll_flashlight.performClick();
        assertEquals("off", Device.camera(activity).getParameters().getFlashMode());
        assertEquals(activity.getString(R.string.hwscanner_openflashlight), activity.tv_flashTips.getText().toString());
        assertEquals(R.drawable.hwscanner_icon_turnon, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backEndsTheScanCancelled() {
        MultiCodeScanActivity activity = scanner(MultiCodeScanActivity.MULTIPROCESSOR_ASYN_CODE);
        // The activity shows no action bar, so back is reached through the back_img view.
        assertNull(activity.getActionBar());
        activity.findViewById(R.id.back_img).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
