/*
 * Wraps Android SharedPreferences in a small Prefs type. prefs() opens the app-wide store,
 * of(userId) opens one store per user, and each put applies its edit at once, with the disk write
 * done in the background.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import app.util.AppUi

/** The app's stored settings, and each user's own. */
object AppPrefs {
    fun prefs(): Prefs = Prefs(AppUi.context.getSharedPreferences("app", Context.MODE_PRIVATE))

    /**
     * Each user id gets its own file, "user_" plus the id, so one key can hold different values
     * for different users.
     */
    fun of(userId: Long): Prefs = Prefs(AppUi.context.getSharedPreferences("user_$userId", Context.MODE_PRIVATE))
}

/** One store of settings; each put is written at once. */
class Prefs(private val store: SharedPreferences) {
    fun getLong(key: String, default: Long): Long = store.getLong(key, default)

    fun putLong(key: String, value: Long) = store.edit().putLong(key, value).apply()

    fun getBoolean(key: String, default: Boolean): Boolean = store.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = store.edit().putBoolean(key, value).apply()

    fun getString(key: String, default: String?): String? = store.getString(key, default)

    fun putString(key: String, value: String?) = store.edit().putString(key, value).apply()
}
