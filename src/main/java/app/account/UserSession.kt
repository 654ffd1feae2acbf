package app.account

import app.core.AppPrefs
import app.user.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The signed-in session: the user's id and the sid that every request sends; kept across starts. */
object UserSession {
    private var userId: Long? = null
    private var sid: String? = null

    fun currentUserId(): Long? = userId

    fun sid(): String? = sid

    fun signIn(userId: Long, sid: String) {
        this.userId = userId
        this.sid = sid
        AppPrefs.prefs().putLong("session_user_id", userId)
        AppPrefs.prefs().putString("session_sid", sid)
    }

    /** Takes back the session stored by an earlier start; false when there is none. */
    fun restore(): Boolean {
        val storedSid = AppPrefs.prefs().getString("session_sid", null) ?: return false
        userId = AppPrefs.prefs().getLong("session_user_id", 0L)
        sid = storedSid
        return true
    }

    fun hasBoundAccount(): Boolean = UserManager.currentUser()?.boundAccount == true

    fun freeCallCount(): Int = UserManager.currentUser()?.freeCallCount ?: 0

    fun isFreeCallEnabled(): Boolean = UserManager.currentUser()?.freeCallEnabled == true

    /** Fetches the account again (after a gift, a call ...), without waiting for it. */
    fun refresh() {
        CoroutineScope(Dispatchers.Main).launch { UserManager.refreshUser() }
    }
}
