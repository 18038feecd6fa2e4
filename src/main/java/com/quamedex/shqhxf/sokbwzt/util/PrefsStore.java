/*
 * Wraps one private SharedPreferences file, chosen by prefsName, with int and boolean getters and
 * setters.
 */
package com.quamedex.shqhxf.sokbwzt.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private final Context context;
    private final String prefsName;

    public PrefsStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    private SharedPreferences.Editor edit() {
        return getPrefs().edit();
    }

    private SharedPreferences getPrefs() {
        // The file is looked up by name on every call rather than kept in a field.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return  getPrefs().getInt(key, defValue);
    }



    public boolean getBoolean(String key, boolean defValue) {
        return  getPrefs().getBoolean(key, defValue);
    }


    public void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        edit().putInt(key, value).apply();
    }



    public void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

}
