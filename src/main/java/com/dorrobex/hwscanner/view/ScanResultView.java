package com.dorrobex.hwscanner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay that draws each decoded code's border in its colour, with the marker bitmap on its
 * centre. Coordinates are the preview's, scaled by setCameraInfo and turned the same way as
 * ScanResultDetectorView's markers.
 */
public class ScanResultView extends View {

    private final Object lock = new Object();
    private final List<HmsScanGraphic> graphics = new ArrayList<>();

    protected float widthScaleFactor = 1.0f;
    protected float heightScaleFactor = 1.0f;

    public ScanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(HmsScanGraphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    /**
     * A zero size keeps the previous factors.
     */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        if (previewWidth != 0 && previewHeight != 0) {
            widthScaleFactor = (float) getWidth() / previewWidth;
            heightScaleFactor = (float) getHeight() / previewHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (HmsScanGraphic graphic : graphics) {
                graphic.drawGraphic(canvas);
            }
        }
    }

    public static class HmsScanGraphic {
        private final ScanResultView overlay;
        private final HmsScan hmsScan;
        private final Bitmap marker;
        private final Paint borderPaint = new Paint();

        public HmsScanGraphic(ScanResultView overlay, HmsScan hmsScan, int color, Bitmap marker) {
            this.overlay = overlay;
            this.hmsScan = hmsScan;
            this.marker = marker;
            borderPaint.setColor(color);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(6.0f);
        }

        /**
         * The preview is turned, so the code's top and bottom give screen x from the right edge,
         * and its left and right give screen y.
         */
        void drawGraphic(Canvas canvas) {
            RectF rect = new RectF(hmsScan.getBorderRect());
            RectF shown = new RectF(
                    overlay.getWidth() - rect.bottom * overlay.widthScaleFactor,
                    rect.left * overlay.heightScaleFactor,
                    overlay.getWidth() - rect.top * overlay.widthScaleFactor,
                    rect.right * overlay.heightScaleFactor);
            canvas.drawRect(shown.left, shown.top, shown.right, shown.bottom, borderPaint);
            if (marker != null) {
                canvas.drawBitmap(marker, shown.centerX() - marker.getWidth() / 2f,
                        shown.centerY() - marker.getHeight() / 2f, null);
            }
        }
    }
}
