package app.account

import app.core.AppPrefs
import app.user.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The signed-in session: the user's id and the sid that every request sends; stored, so it outlives a start. */
object UserSession {
    fun currentUserId(): Long? = if (sid() == null) null else AppPrefs.prefs().getLong("session_user_id", 0L)

    fun sid(): String? = AppPrefs.prefs().getString("session_sid", null)

    fun signIn(userId: Long, sid: String) {
        AppPrefs.prefs().putLong("session_user_id", userId)
        AppPrefs.prefs().putString("session_sid", sid)
    }

    fun hasBoundAccount(): Boolean = UserManager.currentUser()?.boundAccount == true

    fun freeCallCount(): Int = UserManager.currentUser()?.freeCallCount ?: 0

    fun isFreeCallEnabled(): Boolean = UserManager.currentUser()?.freeCallEnabled == true

    /** Fetches the account again (after a gift, a call ...), without waiting for it. */
    fun refresh() {
        CoroutineScope(Dispatchers.Main).launch { UserManager.refreshUser() }
    }
}
