/*
 * Stand-in for the freight platform SDK's send listener (the SDK is not served).
 */
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnSendResultListener {
    void onSuccess(List<ShippingNoteInfo> infos);

    void onFailure(String code, String desc, List<ShippingNoteInfo> infos);
}
