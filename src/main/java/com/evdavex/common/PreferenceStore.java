package com.evdavex.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's choices in the app's SharedPreferences, so that a new process reads them back.
 * A null context means the application's own, found through the running ActivityThread.
 */
public final class PreferenceStore {

    private static final String PREFS_NAME = "evdavex_preferences";
    private static final String KEY_LANGUAGE = "language";
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the language tag; null clears the saved choice.
     */
    public void setLanguage(Context context, String language) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (language == null) {
            editor.remove(KEY_LANGUAGE);
        } else {
            editor.putString(KEY_LANGUAGE, language);
        }
        editor.apply();
    }

    /**
     * The saved language tag, or null when none was saved.
     */
    public String getLanguage(Context context) {
        return preferences(context).getString(KEY_LANGUAGE, null);
    }

    private static SharedPreferences preferences(Context context) {
        Context app = context != null ? context.getApplicationContext() : currentApplication();
        return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
