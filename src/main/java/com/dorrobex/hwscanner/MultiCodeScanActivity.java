/*
 * Runs a full-screen barcode scanner whose camera preview is drawn on a SurfaceView sized to cover
 * the screen; once the camera opens, a CommonHandler built from the CameraOperation and the decode
 * mode is created. The camera opens only when two things hold: the surface exists (tracked by
 * isShow through SurfaceCallBack) and camera permission is granted. Permissions are asked through
 * RequestPermissionActivity and answered in onActivityResult. Images picked from the gallery are
 * decoded here, synchronously or asynchronously according to the mode extra, and the result goes
 * back to the caller through setResult under SCAN_RESULT before finishing.
 */
package com.dorrobex.hwscanner;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrobex.hwscanner.Utils.LogUtil;
import com.dorrobex.hwscanner.Utils.ScreenFixer;
import com.dorrobex.hwscanner.view.ScanResultDetectorView;
import com.dorrobex.hwscanner.view.ScanResultView;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.List;

/**
 * 自定义扫码
 */
public class MultiCodeScanActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "CommonActivity";
    /**
     * Android 动态权限
     */
    public static final int CAMERA_PERMISSION_CODE = 0x1110;
    /**
     * Used both as the request code for the album permission screen and, in onActivityResult, to
     * reopen the album once that screen returns RESULT_OK; all request codes here must stay
     * distinct because replies are told apart only by them.
     */
    public static final int PHOTO_PERMISSION_CODE = 0x1111;

    public static final int REQUEST_CODE_SCAN_MULTI = 0X1112;
    /**
     * Request code of the gallery pick; its RESULT_OK reply carries the chosen image URI in
     * getData().
     */
    public static final int REQUEST_CODE_PHOTO = 0X1113;

    /**
     * Intent extra holding the decode mode, read once in onCreate; when absent, mode is -1 and a
     * picked gallery image matches neither decoder, so nothing is returned.
     */
    public static final String DECODE_MODE = "decode_mode";
    /**
     * Its value is an HmsScan[] from the asynchronous gallery path but a trimmed String from the
     * synchronous one, so the caller must read it according to the mode it sent.
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";
    /**
     * These two mode values pick the gallery decoder and make back navigation set RESULT_CANCELED
     * explicitly.
     */
    public static final int MULTIPROCESSOR_SYN_CODE = 0X1114;
    public static final int MULTIPROCESSOR_ASYN_CODE = 0X1115;

    /**
     * Created in initCamera, then quit and set to null in onPause, so each resume builds a fresh
     * one.
     */
    private CommonHandler handler;
    private CameraOperation cameraOperation;
    private int defaultValue = -1;
    private SurfaceHolder surfaceHolder;
    private SurfaceCallBack surfaceCallBack;
    private int mode;
    /**
     * True while the preview surface exists; onResume and onPause use it to choose between opening
     * the camera directly and waiting for the surface callback.
     */
    private boolean isShow;
    public LinearLayout ll_flashlight, ll_pictures;
    private ImageView iv_flash;
    public TextView tv_flashTips, tv_tips, tv_cancel;
    public ImageView mscanBg;
    private ImageView mscanline;
    /**
     * Real screen height in pixels, set by adjustSurface; if the window manager is unavailable it
     * stays 0, and the scan line then gets no top margin and no travel.
     */
    private float mHeightPixels = 0;
    private AnimatorSet mAnimationSet = new AnimatorSet();
    /**
     * Set through changeViews while a scan result is on screen; initCamera returns early while it
     * is true.
     */
    private boolean isOnResult = false;
    private boolean isFlashOn = false;
    private ImageView backBtn;
    public ScanResultView scanResultView;
    public ScanResultDetectorView scanResultViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenFixer.setStatusBarImmersive(this, true);
        setContentView(R.layout.hwscanner_activity_common);
        mode = getIntent().getIntExtra(DECODE_MODE, defaultValue);
        backBtn = findViewById(R.id.back_img);
        mscanline = findViewById(R.id.iv_scan_line);
        mscanBg = findViewById(R.id.scan_bg);
        ll_flashlight = findViewById(R.id.ll_flashlight);
        ll_pictures = findViewById(R.id.ll_pictures);
        iv_flash = findViewById(R.id.iv_flashlight);
        tv_flashTips = findViewById(R.id.tv_flash_tips);
        tv_tips = findViewById(R.id.tv_tips);
        tv_cancel = findViewById(R.id.tv_cancel);
        cameraOperation = new CameraOperation();
        surfaceCallBack = new SurfaceCallBack();
        SurfaceView surfaceview = findViewById(R.id.surfaceView);
        // Resizes the preview view to cover the screen and records mHeightPixels, which
        // startScanLineAnimator later needs.
        adjustSurface(surfaceview);
        surfaceHolder = surfaceview.getHolder();
        isShow = false;
        scanResultView = findViewById(R.id.scan_result_view);
        scanResultViews = findViewById(R.id.scan_result_views);
        backBtn.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        ll_flashlight.setOnClickListener(this);
        ll_pictures.setOnClickListener(this);
    }

    /**
     * Scales a 1080x1920 shape by the larger of the width and height ratios so it covers the whole
     * screen, then centres the overflow with a negative margin. On a 1080x2340 screen, ratioW 1.0
     * < ratioH 1.21875, so the width becomes 1316 and leftMargin -118, cropping 118 px on each
     * side.
     */
    private void adjustSurface(SurfaceView surfaceview) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceview.getLayoutParams();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return;
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        float ratioW = point.x / 1080f;
        float ratioH = point.y / 1920f;
        mHeightPixels = point.y;
        // When the screen is relatively wider than 9:16, height is the side that overflows; on
        // equal ratios, the else branch gives exactly the screen width and no margin.
        if (ratioW > ratioH) {
            int height = (int) (1920f * ratioW);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
            // The offset is half the overflow, negated: a 1440x2400 screen gives height 2560 and
            // topMargin -80.
            int offsetY = (int) (-(height - point.y) / 2f);
            if (offsetY < 0) {
                params.topMargin = offsetY;
            }
        } else {
            int width = (int) (1080f * ratioH);
            params.width = width;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            int offsetX = (int) (-(width - point.x) / 2f);
            if (offsetX < 0) {
                params.leftMargin = offsetX;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only the two multi modes set RESULT_CANCELED explicitly; with any other mode the caller
        // gets whatever result was last set.
        if (mode == MULTIPROCESSOR_ASYN_CODE || mode == MULTIPROCESSOR_SYN_CODE) {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logd("[MultiCodeScanActivity] onResume");
        // If the surface survived the pause, the camera can reopen now; otherwise surfaceCreated
        // will call initCamera once the surface appears.
        if (isShow) {
            initCamera();
        } else {
            surfaceHolder.addCallback(surfaceCallBack);
        }
    }

    @Override
    protected void onPause() {
        // The handler is quit before the camera closes, so it is stopped before its camera is
        // released.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        cameraOperation.close();
        stopScanLineAnimator();
        // The callback is kept while the surface exists so that surfaceDestroyed can still clear
        // isShow.
        if (!isShow) {
            surfaceHolder.removeCallback(surfaceCallBack);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Init the camera
     */
    private void initCamera() {
        if (hasCameraPermission()) {
            // While a result is displayed, the camera stays closed until changeViews(false) clears
            // the flag and calls back here.
            if (isOnResult) return;
            try {
                cameraOperation.open(surfaceHolder);
                if (handler == null) {
                    // The null check avoids a second handler if initCamera runs again within one
                    // resume, for example from changeViews(false).
                    handler = new CommonHandler(this, cameraOperation, mode);
                }
                startScanLineAnimator();
                LogUtil.logd("[initCamera] isOnResult" + isOnResult);
            } catch (IOException ioe) {
                Log.w(TAG, ioe);
            }
        } else {
            // Without permission, the permission screen is launched and the reply arrives in
            // onActivityResult under CAMERA_PERMISSION_CODE.
            requestCameraPermission(CAMERA_PERMISSION_CODE);
        }
    }

    private void openAlbum() {
        if (hasAlbumPermission()) {
            Intent pickIntent =
                    new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickIntent, REQUEST_CODE_PHOTO);
        } else {
            requestAlbumPermission(PHOTO_PERMISSION_CODE);
        }
    }

    /**
     * Dynamically check if the app has camera permission
     */
    private boolean hasCameraPermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasAlbumPermission() {
        boolean isTargetSdkBiggerThan33 = false;
        // On API 33 or later with a target of 33 or more, images need READ_MEDIA_IMAGES; otherwise
        // READ_EXTERNAL_STORAGE is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                isTargetSdkBiggerThan33 = true;
            }
        }
        int permission;
        if (isTargetSdkBiggerThan33) {
            permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Dynamically apply for camera permission
     */
    private void requestCameraPermission(int reqCode) {
        Intent intent = new Intent(this, RequestPermissionActivity.class);
        intent.putExtra(RequestPermissionActivity.REQUEST_TYPE, RequestPermissionActivity.CAMERA_PERMISSION);
        startActivityForResult(intent, reqCode);
    }

    /**
     * No REQUEST_TYPE extra is sent, so RequestPermissionActivity falls into its image-permission
     * branch.
     */
    private void requestAlbumPermission(int reqCode) {
        Intent intent = new Intent(this, RequestPermissionActivity.class);
        startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK reply is dropped, including a denied permission or a cancelled pick, so the
        // screen simply stays as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PHOTO && data != null) {
            try {
                // The mode chooses the decoder; for any other mode the picked image is ignored. A
                // failure to load or decode the image is only logged.
                if (mode == MULTIPROCESSOR_SYN_CODE) {
                    decodeMultiSyn(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
                } else if (mode == MULTIPROCESSOR_ASYN_CODE) {
                    decodeMultiAsyn(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
                }
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        } else if (requestCode == CAMERA_PERMISSION_CODE) {
            // After camera permission is granted, this calls startPreview rather than initCamera.
            cameraOperation.startPreview();
        } else if (requestCode == PHOTO_PERMISSION_CODE) {
            // openAlbum checks the permission again before launching the picker.
            openAlbum();
        }
    }


    private void decodeBitmap(Bitmap bitmap, int mode) {
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(mode).setPhotoMode(true).create();
        HmsScan[] result = ScanUtil.decodeWithBitmap(this, bitmap, options);
        if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
            Intent intent = new Intent();
            intent.putExtra(SCAN_RESULT, result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void decodeMultiAsyn(Bitmap bitmap) {
        MLFrame frame = MLFrame.fromBitmap(bitmap);
        // 8191: all scan types combined
        HmsScanAnalyzer analyzer = new HmsScanAnalyzer.Creator(this).setHmsScanTypes(8191).create();
        // The callbacks arrive later, after the analysis finishes; on failure, or when nothing
        // readable is found, the activity stays open.
        analyzer.analyzInAsyn(frame).addOnSuccessListener(new OnSuccessListener<List<HmsScan>>() {
            @Override
            public void onSuccess(List<HmsScan> hmsScans) {
                // The activity finishes only when the first code has a non-empty original value;
                // every code found is then returned, not just the first.
                if (hmsScans != null && hmsScans.size() > 0 && hmsScans.get(0) != null && !TextUtils.isEmpty(hmsScans.get(0).getOriginalValue())) {
                    HmsScan[] result = new HmsScan[hmsScans.size()];
                    Intent intent = new Intent();
                    intent.putExtra(SCAN_RESULT, hmsScans.toArray(result));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w(TAG, e);
            }
        });
    }



    private void decodeMultiSyn(Bitmap bitmap) {
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(8191).setPhotoMode(true).create();
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, bitmap, options);
        if (hmsScans != null && hmsScans.length > 0) {
            // Only the first code's showResult is returned, trimmed of surrounding whitespace; an
            // empty or null value is passed on unchanged.
            String result = hmsScans[0].showResult;
            if ( !TextUtils.isEmpty(result)) result = result.trim();
            Intent intent = new Intent();
            intent.putExtra(SCAN_RESULT, result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_cancel) {
            // Cancel leaves the result view and returns to live scanning, which reopens the
            // camera.
            changeViews(false);
        } else if (i == R.id.back_img) {
            if (mode == MULTIPROCESSOR_ASYN_CODE || mode == MULTIPROCESSOR_SYN_CODE) {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        } else if (i == R.id.ll_pictures) {
            openAlbum();
        } else if (i == R.id.ll_flashlight) {
            changeFlash();
        }
    }

    /**
     * Start scanning line beam
     */
    private void startScanLineAnimator() {
        // The old set is cancelled and replaced, so repeated calls do not stack animations in one set.
        mAnimationSet.cancel();
        // The old set is cancelled, and a new one is built because an AnimatorSet's children
        // cannot be replaced once it has been set up.
        mAnimationSet = new AnimatorSet();
        mscanline.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mscanline.getLayoutParams();
        // On a 1920 px screen the line starts 480 px down and travels 640 px, ending at 1120 px.
        params.topMargin = (int) (mHeightPixels / 4.0f);
        mscanline.setLayoutParams(params);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mscanline, "alpha", 0.2f, 1f, 1f, 0f);
        // A repeat count of -1 repeats forever, so the line sweeps until stopScanLineAnimator
        // cancels the set.
        alphaAnimator.setRepeatCount(-1);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(mscanline, "translationY", 0, mHeightPixels / 3);
        translateAnimator.setRepeatCount(-1);
        mAnimationSet.playTogether(alphaAnimator, translateAnimator);
        // Each sweep, fading in and then out, lasts 3000 ms, eased at both ends.
        mAnimationSet.setDuration(3000);
        mAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimationSet.start();
    }

    /**
     * stop scanning line beam
     */
    private void stopScanLineAnimator() {
        mAnimationSet.cancel();
        mscanline.setVisibility(View.GONE);
    }

    public void changeViews(boolean isSuc) {
        // Passing true blocks initCamera; passing false clears the result views, restores the
        // scanning controls and reopens the camera.
        isOnResult = isSuc;
        if (isSuc) {//When you scan the code successfully, it will appear
            ll_pictures.setVisibility(View.GONE);
            ll_flashlight.setVisibility(View.GONE);
            tv_tips.setText(R.string.hwscanner_scanresult_tips);
            tv_cancel.setVisibility(View.VISIBLE);
            mscanBg.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
        } else {//Back to the scanning view
            // scanResultView is cleared only when visible, while scanResultViews always loses its
            // child views.
            if (scanResultView.getVisibility() == View.VISIBLE) {
                scanResultView.clear();
            }
            scanResultViews.removeAllViews();
            ll_pictures.setVisibility(View.VISIBLE);
            ll_flashlight.setVisibility(View.VISIBLE);
            tv_tips.setText(R.string.hwscanner_scantips);
            tv_cancel.setVisibility(View.GONE);
            mscanBg.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);
            initCamera();
        }
    }

    private void changeFlash() {
        // The flag is flipped before the torch call, so the icon and text always follow the
        // requested state even if the torch does not change.
        isFlashOn = !isFlashOn;
        cameraOperation.setTorchMode(isFlashOn);
        if (isFlashOn) {
            // The icon and text show the action a tap will do next, which is turning the light off
            // while it is on.
            iv_flash.setBackgroundResource(R.drawable.hwscanner_icon_turnoff);
            tv_flashTips.setText(R.string.hwscanner_closeflashlight);
        } else {
            iv_flash.setBackgroundResource(R.drawable.hwscanner_icon_turnon);
            tv_flashTips.setText(R.string.hwscanner_openflashlight);
        }
    }


    class SurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The guard stops a repeated surfaceCreated from opening the camera twice while the
            // flag is already set.
            if (!isShow) {
                isShow = true;
                initCamera();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening
            // the camera on a missing surface.
            isShow = false;
        }
    }
}
