/*
 * Static facade over SharedPreferences. init stores the application context, and then get and put
 * choose the typed accessor from the runtime type of the default or the value. Without a file name
 * they use one default file. A key must always be read with a default of the same type it was
 * written with, because the accessor is picked from that default.
 */
package com.fenlanor.zgcore.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences facade. The stored type is taken from the runtime type of the value on put
 * and of the default on get: Boolean, Integer, otherwise String.
 */
public class LSSpUtil {

    /** File used when no file name is given; the only one clearAll wipes. */
    private static final String DEFAULT_FILE = "sp_data";

    /**
     * Null until init runs, and every other method dereferences it.
     */
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Object get(String key, Object def) {
        return get(key, def, DEFAULT_FILE);
    }

    public static Object get(String key, Object def, String spFile) {
        // MODE_PRIVATE keeps the file readable by this app only.
        SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        }
        // Anything not Boolean or Integer is cast to String. Only Boolean, Integer, String or null
        // defaults work, and a null default reads the key as a string.
        return sp.getString(key, (String) def);
    }

    public static void put(String key, Object value) {
        put(key, value, DEFAULT_FILE);
    }

    /**
     * A null value is written as a null String, which removes the key.
     */
    public static void put(String key, Object value, String spFile) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(spFile, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply returns at once and writes in the background. A get made right afterwards still
        // sees the new value through the in-memory copy.
        editor.apply();
    }

    /**
     * Clears the default file only; other files such as "debug_sp" survive a logout.
     */
    public static void clearAll() {
        context.getSharedPreferences(DEFAULT_FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
