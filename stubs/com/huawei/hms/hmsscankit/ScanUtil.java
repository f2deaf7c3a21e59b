/*
 * Stand-in for the scan kit's picture decoder (the kit is not served): hands the picture on to
 * ZXing and returns every code in it, with its bounds from ZXing's result points.
 */
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.EnumMap;
import java.util.Map;

public final class ScanUtil {

    private ScanUtil() {
    }

    /** Every code in the picture; an empty array when there is none. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        // Only photoMode is read from the options, so every format ZXing knows is decoded whatever
        // scan types were set, unlike the scan kit, which limits decoding to the requested types.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (options.photoMode) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binary, hints);
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
        HmsScan[] scans = new HmsScan[results.length];
        for (int i = 0; i < results.length; i++) {
            Rect bounds = null;
            for (ResultPoint point : results[i].getResultPoints()) {
                int x = (int) point.getX();
                int y = (int) point.getY();
                if (bounds == null) {
                    bounds = new Rect(x, y, x, y);
                } else {
                    bounds.union(x, y);
                }
            }
            scans[i] = new HmsScan(results[i].getText(), bounds == null ? new Rect() : bounds);
        }
        return scans;
    }
}
