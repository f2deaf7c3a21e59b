/*
 * Robolectric tests that drive RequestPermissionActivity through one permission request each. ask
 * starts the activity with a request type in its intent. The test checks which permission the
 * activity asked for and the title it shows. answer then replays a reply to that request, and the
 * test reads the result code the activity set.
 */
package com.dorrobex.hwscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    private static RequestPermissionActivity ask(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPermissionActivity.class)
                .putExtra(RequestPermissionActivity.REQUEST_TYPE, type);
        // setup() takes the activity through create, start and resume, so the shadow has already
        // recorded any permission request made on the way when the activity is returned.
        return Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
    }

    private static void answer(Activity activity, int grant) {
        // The recorded permissions are passed back unchanged so that the reply matches the
        // request; the grant array has one entry, so this fits only a request for a single
        // permission.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The request code of the recorded request is reused so that the reply reads as the answer
        // to that request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[]{grant});
        // Either answer, granted or denied, must close the activity before its result code is
        // checked.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraGrantedAnswersOk() {
        RequestPermissionActivity activity = ask(RequestPermissionActivity.CAMERA_PERMISSION);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(activity.getString(R.string.hwscanner_camera_permission_tips),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void albumDeniedAnswersCancelled() {
        RequestPermissionActivity activity = ask(RequestPermissionActivity.PHOTO_PERMISSION);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
