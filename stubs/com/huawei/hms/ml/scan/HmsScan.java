/*
 * Stand-in for the scan kit's result (the kit is not served): one decoded code, its text and its
 * bounds in the picture.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the text, the display text, the zoom and the bounds are kept; the scan kit's result also
 * carries the code's format and more, which this stub lacks.
 */
public class HmsScan implements Parcelable {

    public String originalValue;
    public String showResult;
    private final double zoomValue;
    private final Rect borderRect;

    /** Zoom 1.0: the stand-in never suggests zooming in. */
    public HmsScan(String originalValue, Rect borderRect) {
        this(originalValue, originalValue, 1.0, borderRect);
    }

    private HmsScan(String originalValue, String showResult, double zoomValue, Rect borderRect) {
        this.originalValue = originalValue;
        this.showResult = showResult;
        this.zoomValue = zoomValue;
        this.borderRect = borderRect;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public double getZoomValue() {
        return zoomValue;
    }

    public Rect getBorderRect() {
        return borderRect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeString(showResult);
        dest.writeDouble(zoomValue);
        dest.writeParcelable(borderRect, flags);
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString(), in.readString(), in.readDouble(),
                    in.<Rect>readParcelable(Rect.class.getClassLoader()));
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
