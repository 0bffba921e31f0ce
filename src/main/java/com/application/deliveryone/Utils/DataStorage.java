package com.application.deliveryone.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the app's values in the SharedPreferences file of the given name. read is static: it
 * serves the file that the last DataStorage opened, which the Application opens at start.
 */
public class DataStorage {
    private static SharedPreferences preferences;

    public DataStorage(String name, Context context) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void write(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void write(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Type 3 reads a String (empty when absent), type 4 a boolean (false when absent).
     */
    public static Object read(String key, int type) {
        if (type == 4) {
            return preferences.getBoolean(key, false);
        }
        return preferences.getString(key, "");
    }
}
