package app.core

import app.user.UserApi
import app.user.UserManager
import app.util.request

/** How the user signed in, as analytics reports it. */
data class LoginEvent(val method: String)

/** Sends the stored setting [key] to the backend, then takes back the account it gives. */
suspend fun sync(key: String) {
    val value = AppPrefs.prefs().getBoolean(key, false)
    request { sid -> UserApi.getApi().sync(sid, key, value) }.onSuccess { UserManager.userProps = it }
}
