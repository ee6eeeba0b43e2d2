/*
 * Stores single values in a private SharedPreferences file, picking the typed getter or putter
 * from the runtime type of the default or value.
 */
package app.storage

import android.content.Context

/**
 * A named SharedPreferences file; get returns the stored value typed like the default.
 */
class Prefs(context: Context, name: String) {
    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Other types are kept as strings: a default of 3.5 (a Double) returns the stored string or
     * "3.5", never a Double.
     */
    fun get(key: String, default: Any): Any = when (default) {
        is Int -> preferences.getInt(key, default)
        is Long -> preferences.getLong(key, default)
        is Float -> preferences.getFloat(key, default)
        is Boolean -> preferences.getBoolean(key, default)
        else -> preferences.getString(key, default.toString()) ?: default
    }

    fun put(key: String, value: Any) {
        val editor = preferences.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply saves in the background, while get sees the new value at once.
        editor.apply()
    }
}
