package com.welvano.app.finder.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the service token, kept between starts.
 */
public class SharedPreferencesHelper {

    private static final String PREFERENCES_NAME = "finder";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences preferences;

    private SharedPreferencesHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    /**
     * The stored token, or null when none was stored yet.
     */
    public String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }
}
