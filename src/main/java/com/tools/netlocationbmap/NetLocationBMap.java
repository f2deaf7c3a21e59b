/*
 * Exposes a shipping-location SDK to script callers. initSdk initialises the SDK, auth supplies
 * credentials, and start, send, pause, stop and restart each pass a vehicle, a driver, a remark
 * and the shipping notes to the matching SDK call. The vehicle number and driver name persist in
 * fields: auth always overwrites them, while the other calls overwrite them only with non-empty
 * values, so earlier values are reused. The notes are rebuilt from JSON on every call by
 * setShippingNoteInfos, and SDK outcomes return through listener factories that turn them into
 * status, code, msg and eventType JSON.
 */
package com.tools.netlocationbmap;

import android.text.TextUtils;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetLocationBMap extends UZModule {

    private ShippingNoteInfo[] mShippingNoteInfos;
    private String mRemark;
    private String vehicleNumber;
    private String driverName;

    public NetLocationBMap(UZWebView webView) {
        super(webView);
    }

    /**
     * Same reply shape as KeepAliveModule, except that this module puts the event name under
     * "eventType" instead of "type".
     */
    public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg, String type, boolean errorCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("status",status); // 成功true 失败false
            json.put("code", code); // 配置式错误码
            json.put("msg", msg); // 业务错误描述信息
            json.put("eventType", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleContext.success(json, errorCallback);
    }

    /**
     * Adds a nested result object. Under org.json, a null result removes the "result" key.
     */
    public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg, String type, JSONObject result, boolean errorCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("status",status); // 成功true 失败false
            json.put("code", code); // 配置式错误码
            json.put("msg", msg); // 业务错误描述信息
            json.put("eventType", type);
            json.put("result", result); // 业务结果
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleContext.success(json, errorCallback);
    }

    /**
     * The SDK is initialised with the Application taken from the hosting activity. The reply
     * passes true as errorCallback.
     */
    public void jsmethod_initSdk(final UZModuleContext moduleContext) {

        LocationOpenApi.init(this.activity().getApplication());

        // 成功返回true 失败返回false
        boolean status = true;
        // 配置式错误码
        int code = 0;
        // 业务错误描述信息
        String msg = "onInitSdk";
        // 业务结果
        String type = "onInit";

        sendMessage(moduleContext, status, code, msg, type, true);

    }

    public void jsmethod_auth(final UZModuleContext moduleContext) {

        // AndroidAppId
        String appId_ = moduleContext.optString("appId");
        // Each credential uses the call parameter if it is non-empty and otherwise falls back to
        // the "netLocationBMap" feature config.
        String appId = (!TextUtils.isEmpty(appId_)) ? appId_ : this.getFeatureValue("netLocationBMap", "android_appId");

        // AndroidAppSecurity
        String appSecurity_ = moduleContext.optString("appSecurity");
        String appSecurity = (!TextUtils.isEmpty(appSecurity_)) ? appSecurity_ : this.getFeatureValue("netLocationBMap", "android_appSecurity");

        // EnterpriseSenderCode
        String enterpriseSenderCode_ = moduleContext.optString("enterpriseSenderCode");
        String enterpriseSenderCode = (!TextUtils.isEmpty(enterpriseSenderCode_)) ? enterpriseSenderCode_ : this.getFeatureValue("netLocationBMap", "enterpriseSenderCode");

        // Environment
        String environment_ = moduleContext.optString("environment");
        String environment = (!TextUtils.isEmpty(environment_)) ? environment_ : this.getFeatureValue("netLocationBMap", "environment");
        // If neither the parameter nor the config gives an environment, "release" is used.
        environment = (!TextUtils.isEmpty(environment)) ? environment : "release"; // debug | release

        // VehicleNumber
        vehicleNumber = moduleContext.optString("vehicleNumber");

        // DriverName
        driverName = moduleContext.optString("driverName");

        // The outcome arrives later through the listener from resultCallback, not as a return
        // value, and is sent to this call's context.
        LocationOpenApi.auth(context(), // 上下文context
                appId, // AndroidAppId
                appSecurity, // AndroidAppSecurity
                enterpriseSenderCode, // 企业发货方代码
                environment, // release | debug
                resultCallback(moduleContext) // 结果回调 OnResultListener
                );

    }

    public void jsmethod_start(final UZModuleContext moduleContext) {

        // VehicleNumber
        String vehicleNumber_ = moduleContext.optString("vehicleNumber");
        // Empty or missing values keep the stored ones, so a caller can set them once in auth and
        // leave them out here.
        if (!TextUtils.isEmpty(vehicleNumber_)) {
            vehicleNumber = vehicleNumber_;
        }

        // DriverName
        String driverName_ = moduleContext.optString("driverName");
        if (!TextUtils.isEmpty(driverName_)) {
            driverName = driverName_;
        }

        // The remark is not stored, so each call sends only its own remark.
        String remark = moduleContext.optString("remark");
        // shippingNoteInfos is an array of objects; setShippingNoteInfos turns a missing array into
        // no notes and a non-object element into an empty note.
        JSONArray jsonArray = moduleContext.optJSONArray("shippingNoteInfos");
        ShippingNoteInfo[] shippingNoteInfos = setShippingNoteInfos(jsonArray);

        LocationOpenApi.start(context(), // 上下文 Context
                vehicleNumber, // 车号
                driverName, // 司机名称
                remark, // 备注信息
                shippingNoteInfos, // 运单号集合。数据结构：ShippingNoteInfo数组
                resultCallback(moduleContext) // 结果回调 OnResultListener
                );

    }

    /**
     * Takes the same inputs as jsmethod_start but reports through sendResultCallback, whose
     * failure path also receives the SDK's note list.
     */
    public void jsmethod_send(final UZModuleContext moduleContext) {

        // VehicleNumber
        String vehicleNumber_ = moduleContext.optString("vehicleNumber");
        if (!TextUtils.isEmpty(vehicleNumber_)) {
            vehicleNumber = vehicleNumber_;
        }

        // DriverName
        String driverName_ = moduleContext.optString("driverName");
        if (!TextUtils.isEmpty(driverName_)) {
            driverName = driverName_;
        }

        String remark = moduleContext.optString("remark");
        JSONArray jsonArray = moduleContext.optJSONArray("shippingNoteInfos");
        ShippingNoteInfo[] shippingNoteInfos = setShippingNoteInfos(jsonArray);

        LocationOpenApi.send(context(), // 上下文 Context
                vehicleNumber, // 车号
                driverName, // 司机名称
                remark, // 备注信息
                shippingNoteInfos, // 运单号集合。数据结构：ShippingNoteInfo数组
                sendResultCallback(moduleContext) // 结果回调 OnSendResultListener
                );

    }

    /**
     * Pauses with the same field rules as jsmethod_start and reports through resultCallback.
     */
    public void jsmethod_pause(final UZModuleContext moduleContext) {

        // VehicleNumber
        String vehicleNumber_ = moduleContext.optString("vehicleNumber");
        if (!TextUtils.isEmpty(vehicleNumber_)) {
            vehicleNumber = vehicleNumber_;
        }

        // DriverName
        String driverName_ = moduleContext.optString("driverName");
        if (!TextUtils.isEmpty(driverName_)) {
            driverName = driverName_;
        }

        String remark = moduleContext.optString("remark");
        JSONArray jsonArray = moduleContext.optJSONArray("shippingNoteInfos");
        ShippingNoteInfo[] shippingNoteInfos = setShippingNoteInfos(jsonArray);

        LocationOpenApi.pause(context(), // 上下文context
                vehicleNumber, // 车号
                driverName, // 司机名称
                remark, // 备注信息
                shippingNoteInfos, // 运单号集合。数据结构：ShippingNoteInfo数组
                resultCallback(moduleContext) // 结果回调 OnResultListener
                );

    }

    /**
     * Stops with the same field rules as jsmethod_start. The stored vehicle and driver are kept
     * afterwards for later calls.
     */
    public void jsmethod_stop(final UZModuleContext moduleContext) {

        // VehicleNumber
        String vehicleNumber_ = moduleContext.optString("vehicleNumber");
        if (!TextUtils.isEmpty(vehicleNumber_)) {
            vehicleNumber = vehicleNumber_;
        }

        // DriverName
        String driverName_ = moduleContext.optString("driverName");
        if (!TextUtils.isEmpty(driverName_)) {
            driverName = driverName_;
        }

        String remark = moduleContext.optString("remark");
        JSONArray jsonArray = moduleContext.optJSONArray("shippingNoteInfos");
        ShippingNoteInfo[] shippingNoteInfos = setShippingNoteInfos(jsonArray);

        LocationOpenApi.stop(context(), // 上下文 Context
                vehicleNumber, // 车号
                driverName, // 司机名称
                remark, // 备注信息
                shippingNoteInfos, // 运单号集合。数据结构：ShippingNoteInfo数组
                resultCallback(moduleContext) // 结果回调 OnResultListener
                );

    }

    /**
     * Restarts with the same field rules as jsmethod_start and reports through resultCallback.
     */
    public void jsmethod_restart(final UZModuleContext moduleContext) {

        // VehicleNumber
        String vehicleNumber_ = moduleContext.optString("vehicleNumber");
        if (!TextUtils.isEmpty(vehicleNumber_)) {
            vehicleNumber = vehicleNumber_;
        }

        // DriverName
        String driverName_ = moduleContext.optString("driverName");
        if (!TextUtils.isEmpty(driverName_)) {
            driverName = driverName_;
        }

        String remark = moduleContext.optString("remark");
        JSONArray jsonArray = moduleContext.optJSONArray("shippingNoteInfos");
        ShippingNoteInfo[] shippingNoteInfos = setShippingNoteInfos(jsonArray);

        LocationOpenApi.restart(context(), // 上下文context
                vehicleNumber, // 车号
                driverName, // 司机名称
                remark, // 备注信息
                shippingNoteInfos, // 运单号集合。数据结构：ShippingNoteInfo数组
                resultCallback(moduleContext) // 结果回调 OnResultListener
                );

    }

    /**
     * Builds one ShippingNoteInfo per element, in order, and an empty array gives an empty result.
     * Under org.json, a missing string field becomes "" and a missing number becomes NaN. A missing
     * array gives an empty result, and an element that is not an object gives a note of such fields.
     */
    public ShippingNoteInfo[] setShippingNoteInfos(JSONArray array) {

        // A null array gives length 0, so the SDK receives an empty array, never null.
        int length = (array != null) ? array.length() : 0;
        ShippingNoteInfo[] infos = new ShippingNoteInfo[length];

        for (int i = 0; i < length; i++) {

            // Each slot is filled before the element is read, so the result never contains null
            // entries.
            infos[i] = new ShippingNoteInfo();
            JSONObject note = array.optJSONObject(i);
            if (note == null) {
                note = new JSONObject();
            }

            String shippingNoteNumber = note.optString("shippingNoteNumber");
            infos[i].setShippingNoteNumber(shippingNoteNumber); // 运单编号

            String serialNumber = note.optString("serialNumber");
            infos[i].setSerialNumber(serialNumber); // 序列号

            String startCountrySubdivisionCode = note.optString("startCountrySubdivisionCode");
            infos[i].setStartCountrySubdivisionCode(startCountrySubdivisionCode); // 起始地区划编码

            // The coordinates are passed on as read, with no range check, so NaN or out-of-range
            // values reach the SDK.
            Double startLatitude = note.optDouble("startLatitude");
            infos[i].setStartLatitude(startLatitude); // 起始地纬度

            Double startLongitude = note.optDouble("startLongitude");
            infos[i].setStartLongitude(startLongitude); // 起始地经度

            String startLocationText = note.optString("startLocationText");
            infos[i].setStartLocationText(startLocationText); // 起始地地址

            String endCountrySubdivisionCode = note.optString("endCountrySubdivisionCode");
            infos[i].setEndCountrySubdivisionCode(endCountrySubdivisionCode); // 目的地区划编码

            Double endLatitude = note.optDouble("endLatitude");
            infos[i].setEndLatitude(endLatitude); // 目的地纬度

            Double endLongitude = note.optDouble("endLongitude");
            infos[i].setEndLongitude(endLongitude); // 目的地经度

            String endLocationText = note.optString("endLocationText");
            infos[i].setEndLocationText(endLocationText); // 目的地地址

        }

        return infos;

    }

    /**
     * Builds a listener tied to one caller context. Both of its outcomes reply with errorCallback
     * set to true.
     */
    OnResultListener resultCallback(final UZModuleContext moduleContext) {

        OnResultListener resultListener = new OnResultListener() {
            @Override
            public void onFailure(String code, String desc) {
                // 成功true 失败false
                boolean status = false;
                // 配置式错误码
                int iCode = Integer.parseInt(code);
                // 业务错误描述信息
                String msg = desc;
                // 业务结果
                String type = "onFailure";

                sendMessage(moduleContext, status, iCode, msg, type, true);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> infos) {

                // 成功true 失败false
                boolean status = true;
                // 配置式错误码
                int code = 0;
                // 业务错误描述信息
                String msg = "onSuccess";
                // 业务结果
                String type = "onSuccess";

                JSONObject result = new JSONObject();
                JSONArray list = new JSONArray();
                // Adds one JSON item per returned note, in list order.
                for (int i = 0; i < infos.size(); i++) {
                    JSONObject item = new JSONObject();
                    // If any put throws, for example on a NaN or infinite coordinate, which
                    // org.json rejects, that item is skipped and the others are kept.
                    try {
                        item.put("alreadySendCount", infos.get(i).getAlreadySendCount());
                        item.put("driverName", infos.get(i).getDriverName());
                        item.put("vehicleNumber", infos.get(i).getVehicleNumber());
                        item.put("interval", infos.get(i).getInterval());
                        item.put("sendCount", infos.get(i).getSendCount());
                        item.put("serialNumber", infos.get(i).getSerialNumber());
                        item.put("shippingNoteNumber", infos.get(i).getShippingNoteNumber());
                        item.put("endCountrySubdivisionCode", infos.get(i).getEndCountrySubdivisionCode());
                        item.put("endLatitude", infos.get(i).getEndLatitude());
                        item.put("endLocationText", infos.get(i).getEndLocationText());
                        item.put("endLongitude", infos.get(i).getEndLongitude());
                        item.put("startCountrySubdivisionCode", infos.get(i).getStartCountrySubdivisionCode());
                        item.put("startLatitude", infos.get(i).getStartLatitude());
                        item.put("startLocationText", infos.get(i).getStartLocationText());
                        item.put("startLongitude", infos.get(i).getStartLongitude());
                        list.put(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The list is stored as a JSON string, not as an array, so callers get
                    // result.list as text such as "[{...}]" and must parse it. An empty list gives
                    // "[]".
                    result.put("list", list.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sendMessage(moduleContext, status, code, msg, type, result, true);

            }
        };

        return resultListener;

    }

    /**
     * Builds the listener for jsmethod_send. It has the same reply format as resultCallback, but
     * its failure callback also receives the notes.
     */
    OnSendResultListener sendResultCallback(final UZModuleContext moduleContext) {

        OnSendResultListener resultListener = new OnSendResultListener() {
            @Override
            public void onFailure(String code, String desc,
                                  List<ShippingNoteInfo> infos) {

                // 成功true 失败false
                boolean status = false;
                // 配置式错误码
                int iCode = Integer.parseInt(code);
                // 业务错误描述信息
                String msg = desc;
                // 业务结果
                String type = "onFailure";

                // The failure reply carries only the parsed code and the description; the infos
                // passed to onFailure are not part of it.
                sendMessage(moduleContext, status, iCode, msg, type, true);

            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> infos) {

                // 成功true 失败false
                boolean status = true;
                // 配置式错误码
                int code = 0;
                // 业务错误描述信息
                String msg = "onSuccess";
                // 业务结果
                String type = "onSuccess";

                JSONObject result = new JSONObject();
                JSONArray list = new JSONArray();
                for (int i = 0; i < infos.size(); i++) {
                    JSONObject item = new JSONObject();
                    try {
                        // Writes the same fields as resultCallback in a different order, which
                        // does not matter to a JSON reader.
                        item.put("alreadySendCount", infos.get(i).getAlreadySendCount());
                        item.put("driverName", infos.get(i).getDriverName());
                        item.put("endCountrySubdivisionCode", infos.get(i).getEndCountrySubdivisionCode());
                        item.put("endLatitude", infos.get(i).getEndLatitude());
                        item.put("endLocationText", infos.get(i).getEndLocationText());
                        item.put("endLongitude", infos.get(i).getEndLongitude());
                        item.put("interval", infos.get(i).getInterval());
                        item.put("sendCount", infos.get(i).getSendCount());
                        item.put("serialNumber", infos.get(i).getSerialNumber());
                        item.put("shippingNoteNumber", infos.get(i).getShippingNoteNumber());
                        item.put("startCountrySubdivisionCode", infos.get(i).getStartCountrySubdivisionCode());
                        item.put("startLatitude", infos.get(i).getStartLatitude());
                        item.put("startLocationText", infos.get(i).getStartLocationText());
                        item.put("startLongitude", infos.get(i).getStartLongitude());
                        item.put("vehicleNumber", infos.get(i).getVehicleNumber());
                        list.put(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Stored as a string here too, so both listeners give callers the same
                    // result.list format.
                    result.put("list", list.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sendMessage(moduleContext, status, code, msg, type, result, true);

            }
        };

        return resultListener;

    }

}
