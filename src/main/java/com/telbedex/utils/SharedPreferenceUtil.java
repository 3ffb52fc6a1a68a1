package com.telbedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbedex.WulingApplication;

/**
 * The app's one preferences file. Every caller gets the same file whatever context it passes; a
 * null context (a fragment not yet attached) falls back to the application.
 */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "app_prefs";
    private static SharedPreferenceUtil instance;

    private final Context appContext;
    private final SharedPreferences sp;

    private SharedPreferenceUtil(Context appContext) {
        this.appContext = appContext;
        this.sp = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceUtil getInstance(Context context) {
        if (context == null) {
            context = WulingApplication.getGlobalContext();
        }
        if (context != null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // A new application object (a restarted process) gets a fresh instance.
            if (instance == null || instance.appContext != app) {
                instance = new SharedPreferenceUtil(app);
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }
}
