/*
 * Runs a scan loop that asks the camera for frames, converts each NV21 frame to a bitmap on a
 * background decode thread and runs the barcode analyzer on it. Results are posted back to this
 * handler on the looper of the thread that built it, where they update the scan activity. The
 * mode, fixed at construction, picks synchronous analysis inside the decode thread or asynchronous
 * analysis with task listeners. Each frame without a usable result calls restart to ask for
 * another, and quit stops the preview and the decode looper. A single result finishes the activity
 * with its value; several go to the activity's result views, where a click returns the chosen
 * value.
 */
package com.dorrobex.hwscanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.dorrobex.hwscanner.Utils.LogUtil;
import com.dorrobex.hwscanner.interfaces.ClickCallback;
import com.dorrobex.hwscanner.view.ScanResultView;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Handler. Get the camera data and pass it to the decode thread for processing; get the returned major information and return it to the main thread to update the screen.
 *
 */

public final class CommonHandler extends Handler {
    private static final String TAG = "MainHandler";
    private MultiCodeScanActivity multiCodeScanActivity;
    private CameraOperation cameraOperation;

    /**
     * decodeThread and decodeHandle form the background looper that frames are analysed on; quit
     * shuts down both.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandle;
    /**
     * Selects the decode path and whether what-0 results are acted on; any value other than the
     * two MULTIPROCESSOR codes makes both handlers ignore frames and results.
     */
    private int mode;
    /**
     * Zoom passed to restart whenever no decoded result suggests another zoom.
     */
    private static final double DEFAULT_ZOOM = 1.0;

    /**
     * The implicit super constructor binds this handler to the calling thread's looper, so results
     * arrive there. The decode thread and decodeHandle are created before startPreview and the
     * first restart because restart hands decodeHandle to the camera.
     */
    public CommonHandler(final MultiCodeScanActivity activity, CameraOperation cameraOperation, int mode) {
        this.cameraOperation = cameraOperation;
        this.multiCodeScanActivity = activity;
        this.mode = mode;

        decodeThread = new HandlerThread("DecodeThread");
        decodeThread.start();
        decodeHandle = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message == null) {
                    return;
                }
                // Synchronous path: analysis runs on this thread, and this code decides whether to
                // ask for another frame.
                if (mode == MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE) {  //Synchronous decoding
                    long time = System.currentTimeMillis();
                    // Frame messages carry width in arg1, height in arg2 and NV21 bytes in obj;
                    // 0X1FFF is passed on as the analyzer's scan type mask.
                    HmsScan[] hmsScans = decodeSyn(message.arg1, message.arg2, (byte[]) message.obj, activity, 0X1FFF, mode);
                    if (hmsScans == null || hmsScans.length == 0) {
                        restart(DEFAULT_ZOOM);
                    } else {
                        if (TextUtils.isEmpty(hmsScans[0].getOriginalValue()) && hmsScans[0].getZoomValue() != DEFAULT_ZOOM) {
                            restart(hmsScans[0].getZoomValue());
                        } else if (!TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                            // A new Message is built because the looper recycles the incoming one
                            // after dispatch; it copies what from the frame message, and no
                            // further frame is requested on this path.
                            Message msg = new Message();
                            msg.what = message.what;
                            msg.obj = hmsScans;
                            CommonHandler.this.sendMessage(msg);
                            LogUtil.logd("解析到数据 耗时:" + (System.currentTimeMillis() - time));
                        } else {
                            restart(DEFAULT_ZOOM);
                        }
                    }
                }

                if (mode == MultiCodeScanActivity.MULTIPROCESSOR_ASYN_CODE) {  //Asynchronous decoding
                    // Returns at once; the task listeners later send results and request the next
                    // frame.
                    decodeAsyn(message.arg1, message.arg2, (byte[]) message.obj, activity, 0X1FFF);
                }
            }
        };

        cameraOperation.startPreview();
        restart(DEFAULT_ZOOM);

    }

    /**
     * Returns every result only when the first has a non-empty value, otherwise null, which the
     * caller treats as a reason to fetch another frame; with any mode other than the synchronous
     * one it also returns null.
     */
    private HmsScan[] decodeSyn(int width, int height, byte[] data, Activity activity, int type, int mode) {
        Bitmap bitmap = convertToBitmap(width, height, data);
        if (mode == MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE) {
            //Result types that can be identified
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(type)
                    .create();
            // init MLFrame
            MLFrame mlFrame = MLFrame.fromBitmap(bitmap);

            //init SparseArray
            SparseArray<HmsScan> result = new HmsScanAnalyzer(options).analyseFrame(mlFrame);

            if (result != null && result.size() > 0 && result.valueAt(0) != null && !TextUtils.isEmpty(result.valueAt(0).getOriginalValue())) {

                // Copy every recognition result into an array
                HmsScan[] hmsScans = new HmsScan[result.size()];
                // SparseArray orders values by ascending key, so hmsScans[0] is the same result
                // that was tested above.
                for (int index = 0; index < result.size(); index++) {
                    hmsScans[index] = result.valueAt(index);
                }
                return hmsScans;
            }
        }
        return null;
    }


    /**
     * Converts by way of JPEG: the full NV21 frame is compressed at quality 100 and decoded back;
     * NV21 holds width*height luma bytes plus half as many chroma bytes, so a 1920x1080 frame is
     * 3,110,400 bytes.
     */
    private Bitmap convertToBitmap(int width, int height, byte[] data) {

        // Convert image data to YuvImage object.
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, bos);
        // Convert the YuvImage object to a Bitmap object.
        return BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.toByteArray().length);
    }

    /**
     * Each listener calls restart and recycles the bitmap captured from this call, so the next
     * frame is requested only after this one finishes, on success or failure.
     */
    private void decodeAsyn(int width, int height, byte[] data, final Activity activity, int type) {

        Bitmap bitmap = convertToBitmap(width, height, data);
        MLFrame mlFrame = MLFrame.fromBitmap(bitmap);
        // Set the result types that can be identified.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(type).create();
        HmsScanAnalyzer analyzer = new HmsScanAnalyzer(options);
        Task<List<HmsScan>> task = analyzer.analyzInAsyn(mlFrame);
        task.addOnSuccessListener(new OnSuccessListener<List<HmsScan>>() {
            @Override
            public void onSuccess(List<HmsScan> hmsScans) {
                if (hmsScans == null || hmsScans.size() <= 0 || hmsScans.get(0) == null || TextUtils.isEmpty(hmsScans.get(0).getOriginalValue())) {
                    restart(DEFAULT_ZOOM);
                } else {
                    // Pass all recognition results to the main thread
                    HmsScan[] hmsScansArray = new HmsScan[hmsScans.size()];
                    // A new Message keeps what at 0, the value handleMessage treats as a result
                    // array.
                    Message message = new Message();
                    message.obj = hmsScans.toArray(hmsScansArray);
                    sendMessage(message);
                    // Unlike the synchronous path, scanning continues after results are sent.
                    restart(DEFAULT_ZOOM);
                }
                // Processing After Successful Recognition:
                bitmap.recycle();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w(TAG, e);
                restart(DEFAULT_ZOOM);
                //Processing After Recognition Failure
                bitmap.recycle();
            }
        });

    }

    /**
     * A what-0 message holds an HmsScan[] with at least one element, since both decode paths send
     * only non-empty arrays; what 1 clears the selectable result views.
     */
    @Override
    public void handleMessage(Message message) {

        Log.e(TAG, String.valueOf(message.what));
        // Drops queued what-1 messages so that a pending clear cannot run after new results; this
        // happens for every message handled.
        removeMessages(1);

         if (message.what == 0) {
            if (mode == MultiCodeScanActivity.MULTIPROCESSOR_ASYN_CODE || mode == MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE) {  //Handles the decoding results.
                multiCodeScanActivity.onPause();
                multiCodeScanActivity.changeViews(true);
                HmsScan[] obj = (HmsScan[]) message.obj;
                // One result ends the scan at once: its value is returned under SCAN_RESULT with
                // RESULT_OK.
                if (obj.length == 1) {
                    Intent intent = new Intent();
                    intent.putExtra(MultiCodeScanActivity.SCAN_RESULT, obj[0].getOriginalValue());
                    multiCodeScanActivity.setResult(Activity.RESULT_OK, intent);
                    multiCodeScanActivity.finish();
                    return;
                }
                // Markers are added only while scanResultView is visible, all sharing one icon;
                // colour follows the index: 0 yellow, 1 blue, 2 red, 3 green, later ones gray, so
                // five results give yellow, blue, red, green, gray.
                if (multiCodeScanActivity.scanResultView.getVisibility() == View.VISIBLE) {
                    multiCodeScanActivity.scanResultView.clear();
                    Bitmap bmp = BitmapFactory.decodeResource(multiCodeScanActivity.getResources(), R.drawable.hwscanner_icon_redpoint);
                    for (int i = 0; i < obj.length; i++) {
                        if (i == 0) {
                            multiCodeScanActivity.scanResultView.add(new ScanResultView.HmsScanGraphic(multiCodeScanActivity.scanResultView, obj[i], Color.YELLOW, bmp));
                        } else if (i == 1) {
                            multiCodeScanActivity.scanResultView.add(new ScanResultView.HmsScanGraphic(multiCodeScanActivity.scanResultView, obj[i], Color.BLUE, bmp));
                        } else if (i == 2) {
                            multiCodeScanActivity.scanResultView.add(new ScanResultView.HmsScanGraphic(multiCodeScanActivity.scanResultView, obj[i], Color.RED, bmp));
                        } else if (i == 3) {
                            multiCodeScanActivity.scanResultView.add(new ScanResultView.HmsScanGraphic(multiCodeScanActivity.scanResultView, obj[i], Color.GREEN, bmp));
                        } else {
                            multiCodeScanActivity.scanResultView.add(new ScanResultView.HmsScanGraphic(multiCodeScanActivity.scanResultView, obj[i], Color.GRAY, bmp));
                        }
                    }
                    // Both views get camera size 1080 by 1920, whatever the width and height of
                    // the decoded frame.
                    multiCodeScanActivity.scanResultView.setCameraInfo(1080, 1920);
                    multiCodeScanActivity.scanResultView.invalidate();
                }
                multiCodeScanActivity.scanResultViews.setCameraInfo(1080, 1920);
                // A click returns the chosen code the same way as the single-result case and
                // finishes the activity.
                multiCodeScanActivity.scanResultViews.addScanView(obj, new ClickCallback() {
                    @Override
                    public void onClick(String code) {
                        LogUtil.logd("result===" + code);
                        Intent intent = new Intent();
                        intent.putExtra(MultiCodeScanActivity.SCAN_RESULT, code);
                        multiCodeScanActivity.setResult(Activity.RESULT_OK, intent);
                        multiCodeScanActivity.finish();
                    }
                }
                );
            }
        } else if (message.what == 1) {
            multiCodeScanActivity.scanResultViews.removeAllViews();
        }

    }

    /**
     * Stops the preview first, then quits the decode looper, which drops frames still queued, and
     * waits up to 500 ms for the thread; an interrupt during the wait is only logged.
     */
    public void quit() {
        try {
            cameraOperation.stopPreview();
            decodeHandle.getLooper().quit();
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Hands decodeHandle and the zoom to callbackFrame; this is the only way the loop requests its
     * next frame.
     */
    public void restart(double zoom) {
        cameraOperation.callbackFrame(decodeHandle, zoom);
    }

}
