package app.account

import app.core.AppPrefs
import app.network.ApiDispatchers
import app.resource.drawable.await
import app.user.UserApi
import app.user.UserManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import pub.fury.lib.meta.ApiResult
import pub.fury.lib.meta.Failure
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

    /** Trades a WeChat sign-in code with the backend for the session, and keeps it. */
    suspend fun signInWithWeChat(code: String): ApiResult<Unit> = try {
        val response = withContext(ApiDispatchers.network) { UserApi.getApi().wechatLogin(code).await() }
        val login = response.data
        if (response.code != 0 || login == null) {
            ApiResult.Error(Failure(response.msg, response.code))
        } else {
            signIn(login.userId, login.sid)
            ApiResult.Success(Unit)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult.Error(Failure(e.message ?: "网络错误", throwable = e))
    }

    fun hasBoundAccount(): Boolean = UserManager.currentUser()?.boundAccount == true

    fun freeCallCount(): Int = UserManager.currentUser()?.freeCallCount ?: 0

    fun isFreeCallEnabled(): Boolean = UserManager.currentUser()?.freeCallEnabled == true

    /** Fetches the account again (after a gift, a call ...), without waiting for it. */
    fun refresh() {
        CoroutineScope(Dispatchers.Main).launch { UserManager.refreshUser() }
    }
}
