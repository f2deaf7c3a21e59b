/*
 * Stand-in for the freight platform's location SDK (the SDK is not served and its server can't be
 * had). It keeps the platform's bookkeeping in memory: who is authorised, and which shipping notes
 * run for which vehicle, with their send counts. Answers come back on the calling thread.
 */
package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationOpenApi {

    static final String NOT_AUTHORISED = "1001";
    static final String MISSING_ARGUMENT = "1002";
    static final String AUTH_REFUSED = "1003";
    static final String STATE_REFUSED = "1004";

    private enum State { RUNNING, PAUSED }

    private static final class Note {
        final ShippingNoteInfo info;
        State state = State.RUNNING;
        long lastSend;

        Note(ShippingNoteInfo info) {
            this.info = info;
        }
    }

    private static Application application;
    private static boolean authorised;
    private static final Map<String, Note> notes = new HashMap<>();

    private LocationOpenApi() {
    }

    public static void init(Application app) {
        application = app;
    }

    /**
     * A failed auth also withdraws an earlier one.
     */
    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        authorised = false;
        if (application == null) {
            listener.onFailure(NOT_AUTHORISED, "init was not called");
        } else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecurity) || TextUtils.isEmpty(enterpriseSenderCode)) {
            listener.onFailure(AUTH_REFUSED, "appId, appSecurity and enterpriseSenderCode are required");
        } else if (!"release".equals(environment) && !"debug".equals(environment)) {
            listener.onFailure(AUTH_REFUSED, "unknown environment: " + environment);
        } else {
            authorised = true;
            listener.onSuccess(new ArrayList<ShippingNoteInfo>());
        }
    }

    /**
     * Starts each note for the vehicle and driver; a note that runs already starts afresh.
     */
    public static void start(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        String[] refused = refusal(vehicleNumber, driverName, shippingNoteInfos);
        if (refused != null) {
            listener.onFailure(refused[0], refused[1]);
            return;
        }
        List<ShippingNoteInfo> started = new ArrayList<>();
        for (ShippingNoteInfo info : shippingNoteInfos) {
            info.setVehicleNumber(vehicleNumber);
            info.setDriverName(driverName);
            info.setSendCount(0);
            info.setAlreadySendCount(0);
            info.setInterval(0);
            notes.put(key(vehicleNumber, info), new Note(info));
            started.add(info);
        }
        listener.onSuccess(started);
    }

    /**
     * Reports the current place of each running note.
     */
    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnSendResultListener listener) {
        String[] refused = refusal(vehicleNumber, driverName, shippingNoteInfos);
        if (refused == null) {
            refused = stateRefusal(vehicleNumber, shippingNoteInfos, State.RUNNING);
        }
        if (refused != null) {
            List<ShippingNoteInfo> given = shippingNoteInfos == null
                    ? new ArrayList<ShippingNoteInfo>() : Arrays.asList(shippingNoteInfos);
            listener.onFailure(refused[0], refused[1], given);
            return;
        }
        long now = System.currentTimeMillis();
        List<ShippingNoteInfo> sent = new ArrayList<>();
        for (ShippingNoteInfo given : shippingNoteInfos) {
            Note note = notes.get(key(vehicleNumber, given));
            ShippingNoteInfo info = note.info;
            info.setInterval(note.lastSend == 0 ? 0 : now - note.lastSend);
            note.lastSend = now;
            info.setSendCount(info.getSendCount() + 1);
            info.setAlreadySendCount(info.getAlreadySendCount() + 1);
            sent.add(info);
        }
        listener.onSuccess(sent);
    }

    public static void pause(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        change(vehicleNumber, driverName, shippingNoteInfos, State.RUNNING, State.PAUSED, listener);
    }

    /**
     * Resumes paused notes; their send count starts again from 0.
     */
    public static void restart(Context context, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        change(vehicleNumber, driverName, shippingNoteInfos, State.PAUSED, State.RUNNING, listener);
    }

    /**
     * Ends running or paused notes.
     */
    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        change(vehicleNumber, driverName, shippingNoteInfos, null, null, listener);
    }

    /**
     * Moves every note from state from (null: any) to state to (null: ended), or none of them.
     */
    private static void change(String vehicleNumber, String driverName, ShippingNoteInfo[] shippingNoteInfos,
                               State from, State to, OnResultListener listener) {
        String[] refused = refusal(vehicleNumber, driverName, shippingNoteInfos);
        if (refused == null) {
            refused = stateRefusal(vehicleNumber, shippingNoteInfos, from);
        }
        if (refused != null) {
            listener.onFailure(refused[0], refused[1]);
            return;
        }
        List<ShippingNoteInfo> changed = new ArrayList<>();
        for (ShippingNoteInfo given : shippingNoteInfos) {
            String key = key(vehicleNumber, given);
            Note note = to == null ? notes.remove(key) : notes.get(key);
            if (to == State.RUNNING) {
                note.info.setSendCount(0);
            }
            note.state = to;
            changed.add(note.info);
        }
        listener.onSuccess(changed);
    }

    /**
     * {code, desc} when the call can't be made at all, else null.
     */
    private static String[] refusal(String vehicleNumber, String driverName, ShippingNoteInfo[] shippingNoteInfos) {
        if (!authorised) {
            return new String[]{NOT_AUTHORISED, "auth has not succeeded"};
        }
        if (TextUtils.isEmpty(vehicleNumber) || TextUtils.isEmpty(driverName)) {
            return new String[]{MISSING_ARGUMENT, "vehicleNumber and driverName are required"};
        }
        if (shippingNoteInfos == null || shippingNoteInfos.length == 0) {
            return new String[]{MISSING_ARGUMENT, "shippingNoteInfos are required"};
        }
        for (ShippingNoteInfo info : shippingNoteInfos) {
            if (TextUtils.isEmpty(info.getShippingNoteNumber())) {
                return new String[]{MISSING_ARGUMENT, "shippingNoteNumber is required"};
            }
        }
        return null;
    }

    /**
     * {code, desc} when a note of the vehicle was never started, has ended, or is not in state
     * (null: any), else null.
     */
    private static String[] stateRefusal(String vehicleNumber, ShippingNoteInfo[] shippingNoteInfos, State state) {
        for (ShippingNoteInfo info : shippingNoteInfos) {
            Note note = notes.get(key(vehicleNumber, info));
            if (note == null) {
                return new String[]{STATE_REFUSED, info.getShippingNoteNumber() + " was not started"};
            }
            if (state != null && note.state != state) {
                return new String[]{STATE_REFUSED, info.getShippingNoteNumber() + " is " + note.state.name().toLowerCase()};
            }
        }
        return null;
    }

    private static String key(String vehicleNumber, ShippingNoteInfo info) {
        return vehicleNumber + "|" + info.getShippingNoteNumber() + "|" + info.getSerialNumber();
    }
}
