/*
 * putString saves with apply, so the disk write happens later, but a following getString already
 * sees the new value.
 */
package small.function.lib.util

import android.content.Context

/**
 * String values in one named SharedPreferences file.
 */
class PreferenceStore(context: Context, name: String) {

    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * def also covers a key stored as null.
     */
    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
