/*
 * Stand-in for the script-engine host's call context (the host is not served): the JSON arguments
 * of one script call, and the way back to the script.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

    /** The host's side of a call: receives every JSON answer of the module. */
    public interface Callback {
        void onResult(JSONObject ret, boolean errorCallback);
    }

    private final JSONObject args;
    private final Callback callback;

    public UZModuleContext(JSONObject args, Callback callback) {
        this.args = args;
        this.callback = callback;
    }

    public int optInt(String name, int defaultValue) {
        return args.optInt(name, defaultValue);
    }

    public String optString(String name) {
        return args.optString(name);
    }

    public String optString(String name, String defaultValue) {
        return args.optString(name, defaultValue);
    }

    public JSONArray optJSONArray(String name) {
        return args.optJSONArray(name);
    }

    public void success(JSONObject ret, boolean errorCallback) {
        callback.onResult(ret, errorCallback);
    }
}
