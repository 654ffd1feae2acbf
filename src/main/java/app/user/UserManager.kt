package app.user

import app.account.UserSession
import app.util.request
import pub.fury.lib.meta.ApiResult

/** The signed-in user's own account, as the backend last gave it. */
object UserManager {
    @JvmStatic
    var userProps: UserProps? = null

    /** The account of the signed-in user; none while the one last fetched is another user's. */
    fun currentUser(): UserProps? = userProps?.takeIf { it.userId == UserSession.currentUserId() }

    fun currentUserId(): Long? = UserSession.currentUserId()

    fun isVip(): Boolean = currentUser()?.vip == true

    var teenagerMode: Boolean
        get() = currentUser()?.teenagerMode == true
        set(value) {
            userProps = userProps?.copy(teenagerMode = value)
        }

    suspend fun refreshUser(): ApiResult<UserProps> =
        request { sid -> UserApi.getApi().me(sid) }.onSuccess { userProps = it }
}

/** The account fields the app reads. */
data class UserProps(
    val userId: Long,
    val nickname: String?,
    val vip: Boolean,
    val teenagerMode: Boolean,
    val inviteEnabled: Boolean,
    val inviteCodeBound: Boolean,
    val boundAccount: Boolean,
    val freeCallCount: Int,
    val freeCallEnabled: Boolean,
    val sex: Int,
    val avatar: String? = null
) {
    companion object {
        const val MALE = 1
        const val FEMALE = 2
    }
}
