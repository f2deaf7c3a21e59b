/*
 * run reads system properties and takes each path whose property is set: callModules calls module
 * methods by reflection, and scan drives MultiCodeScanActivity with the help of Device. Both paths
 * share the application, whose queue of started services and main looper runServicesAndLooper
 * drains after each module call and during the wait. Results go only to standard output, and the
 * run fails only on an exception or a failed check inside Device.
 */
package com.dorrobex.hwscanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import com.huawei.hms.ml.scan.HmsScan;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The example start: does the host's part, and no more, on Robolectric (Android's stand-in here).
 * -Dcalls=FILE: a JSON list of {"module": class name, "method": name, "args": {...}}; each module
 * is made once around a UZWebView, each jsmethod_ is called, services Android was asked to start
 * are run, and the main thread runs on for -Dwait seconds (default 0). Every answer is printed.
 * -Dscan=PICTURE: the caller starts the scanner (-Dmode=sync|async), the camera sees the picture
 * (or, with -Dsource=album, the album answers with it), marker -Dtap (default 0) is tapped when
 * several codes are drawn, and SCAN_RESULT is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // Both properties may be set in one run; the module calls then always run before the scan.
        if (System.getProperty("calls") != null) {
            callModules(new JSONArray(new String(Files.readAllBytes(new File(System.getProperty("calls")).toPath()),
                    StandardCharsets.UTF_8)));
        }
        if (System.getProperty("scan") != null) {
            scan(new File(System.getProperty("scan")));
        }
    }

    private void callModules(JSONArray calls) throws Exception {
        // One web view, on an activity brought through its full start, is shared by every module
        // in the list.
        UZWebView webView = new UZWebView(Robolectric.buildActivity(Activity.class).setup().get());
        Map<String, Object> modules = new HashMap<>();
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            String name = call.getString("module");
            String method = call.getString("method");
            // A class missing from the build is stored as null, so its later calls are skipped
            // without another lookup or message.
            if (!modules.containsKey(name)) {
                try {
                    modules.put(name, Class.forName(name).getConstructor(UZWebView.class).newInstance(webView));
                } catch (ClassNotFoundException e) {
                    System.out.println(name + " is not in the build");
                    modules.put(name, null);
                }
            }
            Object module = modules.get(name);
            if (module == null) {
                continue;
            }
            String prefix = module.getClass().getSimpleName() + "." + method + " ";
            // A missing or non-object args value becomes an empty object; each answer is printed
            // after the module and method prefix, and the error argument is not shown.
            UZModuleContext context = new UZModuleContext(call.optJSONObject("args") == null ? new JSONObject()
                    : call.getJSONObject("args"), (ret, errorCallback) -> System.out.println(prefix + ret));
            // The method must be public, named jsmethod_ plus the name, and take one
            // UZModuleContext; an exception it throws arrives wrapped by invoke and ends the run.
            module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
            // Marks only the synchronous return; answers sent later, from services or posted work,
            // print after it.
            System.out.println(prefix + "returned");
            runServicesAndLooper();
        }
        // With wait unset the deadline is now and the loop is skipped; -Dwait=3 polls about 60
        // times, every 50 ms.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("wait", 0);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            runServicesAndLooper();
        }
    }

    private void runServicesAndLooper() throws ClassNotFoundException {
        Intent intent;
        // Looping until the queue is empty also runs services that a started service starts; ones
        // started while the looper idles wait for the next call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Each service is created and given one start command, with flags 0 and start id 1,
            // and is never stopped or destroyed.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scan(File picture) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // Any mode value but async, including none, picks the synchronous decoder.
        Intent intent = new Intent(app, MultiCodeScanActivity.class).putExtra(MultiCodeScanActivity.DECODE_MODE,
                "async".equals(System.getProperty("mode")) ? MultiCodeScanActivity.MULTIPROCESSOR_ASYN_CODE
                        : MultiCodeScanActivity.MULTIPROCESSOR_SYN_CODE);
        MultiCodeScanActivity activity = Robolectric.buildActivity(MultiCodeScanActivity.class, intent).setup().get();
        // The surface is reported before any frame, since Device.frame reads the opened camera's
        // preview size.
        Device.showSurface(activity);
        if ("album".equals(System.getProperty("source"))) {
            Device.pick(activity, Files.newInputStream(picture.toPath()));
        } else {
            BufferedImage image = ImageIO.read(picture);
            // Each round ends the wait when the scanner finished or drew markers, and otherwise
            // shows one more frame, so a frame the decoder skipped is simply followed by another.
            Device.runUntil(() -> {
                if (activity.isFinishing() || activity.scanResultViews.getChildCount() > 0) {
                    return true;
                }
                Device.frame(activity, image);
                return false;
            });
            int markers = activity.scanResultViews.getChildCount();
            if (markers > 0) {
                // With tap unset the first marker is tapped; the index must be below the marker
                // count.
                int tap = Integer.getInteger("tap", 0);
                System.out.println(markers + " codes drawn; tapping marker " + tap);
                activity.scanResultViews.getChildAt(tap).performClick();
            }
        }
        if (!Device.runUntil(activity::isFinishing)) {
            System.out.println("no code found");
            return;
        }
        Intent result = shadowOf(activity).getResultIntent();
        Parcelable[] scans = result.getParcelableArrayExtra(MultiCodeScanActivity.SCAN_RESULT);
        // The asynchronous mode answers an array of scans under SCAN_RESULT and the synchronous
        // one a string, so a missing array means the string form.
        if (scans == null) {
            System.out.println("SCAN_RESULT " + result.getStringExtra(MultiCodeScanActivity.SCAN_RESULT));
        } else {
            for (Parcelable scan : scans) {
                System.out.println("SCAN_RESULT " + ((HmsScan) scan).getOriginalValue());
            }
        }
    }
}
