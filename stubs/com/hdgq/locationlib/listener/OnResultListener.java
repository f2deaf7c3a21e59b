/*
 * Stand-in for the freight platform SDK's result listener (the SDK is not served).
 */
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnResultListener {
    void onSuccess(List<ShippingNoteInfo> infos);

    void onFailure(String code, String desc);
}
