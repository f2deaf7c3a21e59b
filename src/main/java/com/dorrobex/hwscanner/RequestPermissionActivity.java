/*
 * Shows a permission explanation screen and asks the system for one runtime permission, chosen by
 * the REQUEST_TYPE extra: the camera when the extra equals CAMERA_PERMISSION, otherwise image read
 * access. The system's answer arrives in onRequestPermissionsResult, which sets RESULT_OK only
 * when the permission was granted and then finishes, so on denial the caller sees the default
 * RESULT_CANCELED.
 */
package com.dorrobex.hwscanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.TextView;

import com.dorrobex.hwscanner.Utils.ScreenFixer;

public class RequestPermissionActivity extends Activity {
    public static final String REQUEST_TYPE = "request_type";
    public static final String CAMERA_PERMISSION = "camera";
    public static final String PHOTO_PERMISSION = "album";
    /**
     * These codes are only for the system dialog and never leave this activity; the caller
     * receives only the result code.
     */
    private static final int REQUEST_ALBUM_PERMISSION_CODE = 1001;
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 1002;


    private TextView tv_Title;
    private TextView tv_Tips;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenFixer.setStatusBarImmersive(this, true);
        setContentView(R.layout.hwscanner_permission_request_layout);
        tv_Title = findViewById(R.id.tv_title);
        tv_Tips = findViewById(R.id.tv_tips);
        requestPermissions();
    }

    private void requestPermissions() {
        Intent intent = getIntent();
        String permission = intent.getStringExtra(REQUEST_TYPE);
        // A missing extra or any other value falls through to the image permission;
        // MultiCodeScanActivity's album request relies on this by sending no extra.
        if (permission != null && permission.equals(CAMERA_PERMISSION)) {
            tv_Title.setText(R.string.hwscanner_camera_permission_tips);
            tv_Tips.setText(R.string.hwscanner_camera_permission_desc);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE);
        } else {
            boolean isTargetSdkBiggerThan33 = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    isTargetSdkBiggerThan33 = true;
                }
            }
            // This uses the same API 33 test as MultiCodeScanActivity.hasAlbumPermission, so the
            // permission requested is the one that is later checked.
            if (isTargetSdkBiggerThan33) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_ALBUM_PERMISSION_CODE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_ALBUM_PERMISSION_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("xDebug", "requestCode: " + requestCode);
        if (requestCode == REQUEST_ALBUM_PERMISSION_CODE) {
            // Only the first entry is read because each request asks for a single permission; an
            // empty array, which the platform gives when the request is interrupted, counts as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setResult(RESULT_OK);
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setResult(RESULT_OK);
            }
        }
        // Finishes on every reply, granted or not, handing control back to the caller's
        // onActivityResult.
        finish();
    }

}
