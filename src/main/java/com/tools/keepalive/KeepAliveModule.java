/*
 * Connects a script-facing module to an Android keep-alive library and to status-bar
 * notifications. The constructor registers a receiver for the action that KaService broadcasts.
 * jsmethod_setEventListener stores the callback context that this receiver forwards events to, so
 * events that arrive before that call are dropped. jsmethod_initSdk sets up the keep-alive library
 * to run KaService in a separate ":resident" process and to start it on boot with the caller's
 * interval. jsmethod_sendLocationNotification posts an ongoing, high-importance notification that
 * reopens the app's launcher activity, and both sendMessage overloads shape every reply as status,
 * code, msg and type JSON.
 */
package com.tools.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quadania.keepalive.KeepAlive;
import com.quadania.keepalive.KeepAliveConfigs;
import com.tools.keepalive.service.KaService;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class KeepAliveModule extends UZModule {

    /**
     * Must equal KaService.EVENTRECEIVED_ACTION, because the receiver filter matches on this
     * string and KaService broadcasts with its own copy of it.
     */
    public static String EVENTRECEIVED_ACTION = "com.tools.keepalive.eventreceived";
    /**
     * A single receiver instance, registered once in the constructor and kept for the life of the
     * module.
     */
    private EventReceived eventReceived = new EventReceived();
    private UZModuleContext moduleEventListenerContext;

    public KeepAliveModule(UZWebView webView) {
        super(webView);

        IntentFilter filter = new IntentFilter();
        filter.addAction(EVENTRECEIVED_ACTION);
        // From Android 13 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it. KaService limits its broadcasts to this package with setPackage, so
        // they are still delivered. Earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(eventReceived, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(eventReceived, filter);
        }
    }

    /**
     * Builds one JSON object from status, code, msg and type and hands it to the caller's context,
     * passing errorCallback through unchanged. A failed put is only logged, and the keys already
     * added are still sent.
     */
    public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg, String type, boolean errorCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("status",status); // 成功true 失败false
            json.put("code", code); // 配置式错误码
            json.put("msg", msg); // 业务错误描述信息
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleContext.success(json, errorCallback);
    }

    /**
     * Works like the overload above but adds a nested result object. Under org.json, a null result
     * removes the "result" key instead of storing null.
     */
    public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg, String type, JSONObject result, boolean errorCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("status",status); // 成功true 失败false
            json.put("code", code); // 配置式错误码
            json.put("msg", msg); // 业务错误描述信息
            json.put("type", type);
            json.put("result", result); // 业务结果
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleContext.success(json, errorCallback);
    }

    public void jsmethod_initSdk(final UZModuleContext moduleContext) {

        // The interval is in seconds and defaults to 1. It is captured for the boot listener and
        // ends up as KaService's sleep period, so a value of 5 makes the service broadcast every 5
        // seconds.
        final int interval = moduleContext.optInt("interval", 1);

        String packageName = context().getPackageName();
        // Tells the keep-alive library to run KaService in a process named after the package plus
        // ":resident", for example com.example.app:resident, so the service runs apart from the
        // main app process.
        KeepAliveConfigs configs = new KeepAliveConfigs(new
                KeepAliveConfigs.Config(packageName + ":resident", KaService.class.getCanonicalName()));
        configs.ignoreBatteryOptimization();
        // Runs on device boot. It starts KaService directly with the same interval, then reports
        // "onService" through the initSdk caller's context, which then gets a second reply after
        // the immediate "onInit" one.
        configs.setOnBootReceivedListener(new KeepAliveConfigs.OnBootReceivedListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent kaIntent = new Intent(context, KaService.class);
                kaIntent.putExtra("interval", interval);
                context.startService(kaIntent);
                sendMessage(moduleContext, true, 0, "onService", "onService", false);

            }
        });
        // Initialisation comes before the reply below, so the "onInit" answer is only sent once
        // KeepAlive.init has returned.
        KeepAlive.init(context(), configs);

        // 成功返回true 失败返回false
        boolean status = true;
        // 配置式错误码
        int code = 0;
        // 业务错误描述信息
        String msg = "onInitSdk";
        // 业务结果
        String type = "onInit";

        // This reply is sent synchronously from initSdk, whether or not the service has started
        // yet.
        sendMessage(moduleContext, status, code, msg, type, false);
    }

    /**
     * Each call replaces the stored context, so only the most recent listener receives events from
     * EventReceived.
     */
    public void jsmethod_setEventListener(final UZModuleContext moduleContext) {
        this.moduleEventListenerContext = moduleContext;
    }

    public void jsmethod_sendLocationNotification(UZModuleContext moduleContext) {

        String packageName = context().getPackageName();

        // 通知标题
        String title = moduleContext.optString("title", "");
        // 通知内容
        String desc = moduleContext.optString("desc", "");
        // 通知音效
        String soundPath = moduleContext.optString("soundPath", "");

        NotificationManager notificationManager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);

        /** 针对相应安卓8进行创建渠道ID及其他设置 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appLable = UZCoreUtil.getAppName();
            // 渠道ID
            String channelId = this.getFeatureValue("keepAlive", "channelId");
            String channelTitle = this.getFeatureValue("keepAlive", "channelTitle");
            String channelDesc = this.getFeatureValue("keepAlive", "channelDesc");
            // The app label wins for both the title and the description, and the configured values
            // are used only when the label is empty. For example, a label "Tracker" gives the
            // title and description "Tracker" whatever is configured.
            channelTitle = (!TextUtils.isEmpty(appLable)) ? appLable : channelTitle;
            channelDesc = TextUtils.isEmpty(appLable) ? channelDesc : appLable;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelTitle,
                    NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(channelDesc);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // On Android 8 and later the sound belongs to the channel, not to the notification.
            // makeRealPath turns the script path into a real path before it is parsed into a Uri.
            if (!TextUtils.isEmpty(soundPath)) {
                mChannel.setSound(Uri.parse(makeRealPath(soundPath)), new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }

            // Android reads this as: wait 100 ms, vibrate 200, pause 300, vibrate 400, and so on,
            // alternating, about 2.8 seconds in total.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // Android keeps a channel's sound and vibration once it has been created with that id,
            // so a later call with a different soundPath still plays the first settings.
            notificationManager.createNotificationChannel(mChannel);
        }

        // The component is set below to this package's LauncherUI activity. NEW_TASK is required
        // because the launch comes from a notification rather than from an activity, and
        // RESET_TASK_IF_NEEDED brings an existing task to the front.
        Intent notificationIntent = new Intent();
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        NotificationCompat.Builder builder;
        // Android 8 and later need a channel id on the builder, while older versions use the
        // constructor without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = this.getFeatureValue("keepAlive", "channelId");
            builder = new NotificationCompat.Builder(context(), channelId);
        } else {
            builder = new NotificationCompat.Builder(context());
        }

        notificationIntent.setComponent(new ComponentName(packageName,
                "com.uzmap.pkg.LauncherUI"));
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same
        // intent, and FLAG_IMMUTABLE meets the mutability requirement of Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context(), 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300,
                200, 400}); // 这里的素组中的int表示从开始通知，到震动响的总时间，然后震动，然后停止，然后再次转动
        // The default sound is kept only when no sound is given, so that one can play before Android 8.
        builder.setDefaults(TextUtils.isEmpty(soundPath) ? Notification.DEFAULT_SOUND : 0);
        // The notification is ongoing and not auto-cancelled, so the user cannot swipe it away and
        // tapping it leaves it in place.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setContentTitle(title);
        builder.setContentText(desc);
        builder.setSmallIcon(context().getApplicationInfo().icon);
        builder.setContentIntent(pendingIntent);

        // Before Android 8 the custom sound is set on the notification itself, because no channel
        // exists there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !TextUtils.isEmpty(soundPath)) {
            builder.setSound(Uri.parse(makeRealPath(soundPath)));
        }

        // VISIBILITY_PUBLIC  通知内容完全可见
        // VISIBILITY_PRIVATE 通知较为隐私内容隐藏，显示公开通知内容
        // VISIBILITY_SECRET  通知完全隐藏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The full-screen intent, with its high-priority flag set to true, lets the system
            // show the notification as a heads-up or open the activity while the device is locked.
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setFullScreenIntent(pendingIntent, true);
        }

        Notification notification = builder.build();
        // Gives a random id from 1000 to 1999; a random value of 0.4567, for example, gives 1456.
        // Each call usually posts a separate notification, and a repeated id replaces the earlier
        // one.
        int notificationId = (int) (Math.random() * 1000 + 1000);
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }

    }

    /**
     * Receives KaService's tick broadcasts and forwards each one to the stored listener context,
     * using eventType as the type and the parsed result as the result.
     */
    class EventReceived extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                String action = intent.getAction();
                if (!action.contentEquals(EVENTRECEIVED_ACTION)) {
                    return;
                }
                // 成功true 失败false
                boolean status = intent.getBooleanExtra("status", true);
                // 配置式错误码
                int code = intent.getIntExtra("code", 0);
                // 事件标识
                String eventType = intent.getStringExtra("eventType");
                // 业务结果
                String result = intent.getStringExtra("result");
                // The result is a JSON text such as {"interval":10}. A missing or malformed value
                // throws here, and the empty catch below drops the event without any reply.
                JSONObject ret = new JSONObject(result);

                // With no listener set, events are thrown away, not queued.
                if (moduleEventListenerContext != null) {
                    sendMessage(moduleEventListenerContext, status, code, "setEventListener", eventType, ret, false);
                }

            } catch (Exception e) {

            }

        }

    }

}
