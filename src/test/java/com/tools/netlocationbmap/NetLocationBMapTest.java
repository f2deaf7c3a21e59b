/*
 * Robolectric tests for NetLocationBMap, which takes a shipping note through auth, start, send,
 * pause, restart and stop. Each call's callback overwrites answer, so a check always reads the
 * reply to the call just made. loadModule runs initSdk before each test, and auth is called only
 * after it. note() requires the last reply to be a success and returns the first note it lists.
 * assertRefused requires a failure with the given code.
 */
package com.tools.netlocationbmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetLocationBMapTest {

    /**
     * A JSON fragment spliced into the auth arguments, with or without an environment after it.
     */
    private static final String CREDENTIALS = "\"appId\": \"app\", \"appSecurity\": \"secret\", \"enterpriseSenderCode\": \"sender\"";
    /**
     * One note, N1 with serial 0000, for vehicle A12345; replacing N1 with N2 gives a note that
     * was never started.
     */
    private static final String NOTE = "{\"vehicleNumber\": \"A12345\", \"driverName\": \"Li\", \"remark\": \"r\", "
            + "\"shippingNoteInfos\": [{\"shippingNoteNumber\": \"N1\", \"serialNumber\": \"0000\", "
            + "\"startLocationText\": \"Depot\", \"startLatitude\": 30.6, \"startLongitude\": 114.3, "
            + "\"endLatitude\": 31.2, \"endLongitude\": 121.5}]}";

    private NetLocationBMap module;
    private JSONObject answer;

    @Before
    public void loadModule() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new NetLocationBMap(new UZWebView(activity));
        module.jsmethod_initSdk(call("{}"));
        assertEquals("onInit", answer.getString("eventType"));
    }

    private UZModuleContext call(String args) throws Exception {
        return new UZModuleContext(new JSONObject(args), (ret, errorCallback) -> answer = ret);
    }

    private JSONObject note() throws Exception {
        assertEquals("onSuccess", answer.getString("eventType"));
        // The result holds the list as a JSON string rather than an array, so it is parsed again
        // before the first note is taken.
        return new JSONArray(answer.getJSONObject("result").getString("list")).getJSONObject(0);
    }

    private void assertRefused(int code) throws Exception {
        assertFalse(answer.getBoolean("status"));
        assertEquals("onFailure", answer.getString("eventType"));
        assertEquals(code, answer.getInt("code"));
    }

    @Test
    public void noteRunsThroughStartSendPauseRestartStop() throws Exception {
        module.jsmethod_auth(call("{" + CREDENTIALS + ", \"environment\": \"debug\"}"));
        assertTrue(answer.getBoolean("status"));
        module.jsmethod_start(call(NOTE));
        assertEquals("A12345", note().getString("vehicleNumber"));
        assertEquals("Depot", note().getString("startLocationText"));
        module.jsmethod_send(call(NOTE));
        // Each send adds one to both counts, so two sends leave alreadySendCount at 2.
        assertEquals(1, note().getInt("alreadySendCount"));
        module.jsmethod_send(call(NOTE));
        assertEquals(2, note().getInt("alreadySendCount"));
        assertEquals(31.2, note().getDouble("endLatitude"), 0);
        module.jsmethod_pause(call(NOTE));
        // Pause must succeed; the note it returns is not checked further.
        note();
        module.jsmethod_send(call(NOTE));
        // A paused note refuses send with code 1004.
        assertRefused(1004);
        module.jsmethod_restart(call(NOTE));
        // Restart sets sendCount back to 0 but keeps alreadySendCount, so the next send gives 1
        // and 3.
        assertEquals(0, note().getInt("sendCount"));
        module.jsmethod_send(call(NOTE));
        assertEquals(1, note().getInt("sendCount"));
        assertEquals(3, note().getInt("alreadySendCount"));
        module.jsmethod_stop(call(NOTE));
        note();
        module.jsmethod_restart(call(NOTE));
        // A stopped note no longer exists, so restarting it is refused with 1004 as well.
        assertRefused(1004);
    }

    @Test
    public void callsAreRefusedUntilAuthAndForNotesNeverStarted() throws Exception {
        // The shipped feature settings leave the credentials empty, so auth without them fails.
        module.jsmethod_auth(call("{}"));
        // Auth with empty credentials is refused with 1003.
        assertRefused(1003);
        module.jsmethod_start(call(NOTE));
        // After a failed auth, start is refused with 1001 even though its note is complete.
        assertRefused(1001);
        // With no environment given or configured, auth goes to release.
        module.jsmethod_auth(call("{" + CREDENTIALS + "}"));
        assertTrue(answer.getBoolean("status"));
        module.jsmethod_send(call(NOTE.replace("N1", "N2")));
        // N2 was never started, so sending it is refused with 1004.
        assertRefused(1004);
        module.jsmethod_start(call("{\"shippingNoteInfos\": []}"));
        // An empty list, a missing list and a list holding a bare string are each refused with
        // 1002.
        assertRefused(1002);
        module.jsmethod_start(call("{}"));
        assertRefused(1002);
        module.jsmethod_start(call("{\"shippingNoteInfos\": [\"N1\"]}"));
        assertRefused(1002);
    }
}
