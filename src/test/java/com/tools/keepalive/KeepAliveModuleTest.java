/*
 * Robolectric tests for KeepAliveModule, called the way a page calls its jsmethod_ entry points.
 * Each call gets a UZModuleContext whose callback appends every answer to answers in arrival
 * order, so a test reads the answers by index. A fresh module is built on a new activity before
 * each test. The tests cover starting KaService and restarting it after boot, the ticks the
 * service reports to the event listener, and the ongoing location notification with its channel.
 */
package com.tools.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorrobex.hwscanner.Device;
import com.tools.keepalive.service.KaService;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveModuleTest {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private KeepAliveModule module;

    @Before
    public void loadModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new KeepAliveModule(new UZWebView(activity));
    }

    private UZModuleContext call(String args) throws Exception {
        // Only the returned JSON is kept; the second callback argument is ignored.
        return new UZModuleContext(new JSONObject(args), (ret, errorCallback) -> answers.add(ret));
    }

    @Test
    public void initSdkStartsTheServiceAndRestartsItAfterBoot() throws Exception {
        // initSdk must answer onInit with status true and start KaService at once.
        module.jsmethod_initSdk(call("{\"interval\": 2}"));
        assertEquals("onInit", answers.get(0).getString("type"));
        assertTrue(answers.get(0).getBoolean("status"));
        assertEquals(KaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is delivered through the main looper, so the looper is idled to let
        // the receiver run before the restart is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onService", answers.get(1).getString("type"));
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(KaService.class.getName(), restarted.getComponent().getClassName());
        // The restart intent carries the interval given to initSdk, 2.
        assertEquals(2, restarted.getIntExtra("interval", 0));
    }

    @Test
    public void serviceTicksReachTheListenerWithRunningTotals() throws Exception {
        module.jsmethod_setEventListener(call("{}"));
        // startCommand(0, 1) passes flags 0 and start id 1, with the interval set to 1 in the
        // intent.
        Robolectric.buildService(KaService.class, new Intent().putExtra("interval", 1)).create().startCommand(0, 1);
        // The ticks arrive later than the call, so the test waits until two answers are in;
        // assertTrue fails if runUntil reports that they never came.
        assertTrue(Device.runUntil(() -> answers.size() >= 2));
        assertEquals("onStartCommand", answers.get(0).getString("type"));
        // The interval is a running total: 1 after the first tick and 2 after the second.
        assertEquals(1, answers.get(0).getJSONObject("result").getInt("interval"));
        assertEquals(2, answers.get(1).getJSONObject("result").getInt("interval"));
    }

    @Test
    public void locationNotificationIsOngoingOnTheConfiguredChannel() throws Exception {
        module.jsmethod_sendLocationNotification(call("{\"title\": \"On the road\", \"desc\": \"12 km left\", \"soundPath\": \"/sdcard/ring.ogg\"}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("keepalive", notification.getChannelId());
        assertEquals("On the road", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("12 km left", notification.extras.getString(Notification.EXTRA_TEXT));
        // The flag is tested by mask because other flags may be set as well.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationChannel channel = manager.getNotificationChannel("keepalive");
        // The configured sound path becomes the channel's sound and is compared in its string
        // form.
        assertEquals("/sdcard/ring.ogg", channel.getSound().toString());
        // The app's label names the channel before the configured title.
        assertEquals("HwScanner", channel.getName().toString());
    }
}
