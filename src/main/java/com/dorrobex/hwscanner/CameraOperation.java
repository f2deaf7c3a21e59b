package com.dorrobex.hwscanner;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera for the scanner: opens it on the preview surface, starts and stops the
 * preview, switches the torch, and hands single preview frames to the decode thread.
 */
public class CameraOperation {
    private static final int PREVIEW_WIDTH = 1920;
    private static final int PREVIEW_HEIGHT = 1080;

    private Camera camera;
    private Camera.Parameters parameters;
    private boolean isPreview;
    private final FrameCallback frameCallback = new FrameCallback();

    /**
     * Opens the back camera at 1920x1080 NV21 where it offers that size, turned for a portrait
     * screen.
     */
    public synchronized void open(SurfaceHolder holder) throws IOException {
        close();
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("no back camera");
        }
        parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width == PREVIEW_WIDTH && size.height == PREVIEW_HEIGHT) {
                    parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
                }
            }
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
    }

    public synchronized void close() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !isPreview) {
            camera.startPreview();
            isPreview = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && isPreview) {
            camera.stopPreview();
            frameCallback.handler = null;
            isPreview = false;
        }
    }

    public synchronized void setTorchMode(boolean on) {
        if (camera == null) {
            return;
        }
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * Applies the zoom where the camera supports it, then sends the next preview frame to handler
     * as a message with what 0, arg1 the preview width, arg2 its height and obj the NV21 bytes.
     */
    public synchronized void callbackFrame(Handler handler, double zoom) {
        if (camera == null || !isPreview) {
            return;
        }
        if (parameters.isZoomSupported()) {
            parameters.setZoom(zoomIndex(zoom));
            camera.setParameters(parameters);
        }
        frameCallback.handler = handler;
        camera.setOneShotPreviewCallback(frameCallback);
    }

    /**
     * The highest zoom step whose ratio (in hundredths) does not pass the wanted zoom.
     */
    private int zoomIndex(double zoom) {
        List<Integer> ratios = parameters.getZoomRatios();
        int index = 0;
        for (int i = 0; ratios != null && i < ratios.size(); i++) {
            if (ratios.get(i) <= zoom * 100) {
                index = i;
            }
        }
        return index;
    }

    private final class FrameCallback implements Camera.PreviewCallback {
        private volatile Handler handler;

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler target = handler;
            if (target != null) {
                handler = null;
                Camera.Size size = parameters.getPreviewSize();
                target.obtainMessage(0, size.width, size.height, data).sendToTarget();
            }
        }
    }
}
