package app.api

import android.content.Context
import app.payment.ChargeScene
import app.payment.chargeVip
import app.user.UserManager
import app.util.request
import common.ui.base.action.ChatActionHandler
import im.model.LockType
import kotlinx.coroutines.CoroutineScope
import pb.Conversation
import pub.fury.lib.meta.ApiResult
import pub.fury.lib.meta.emptyResult
import kotlin.coroutines.Continuation

/**
 * Unlocks the chat with [userId] that [lock] keeps locked: a VIP lock once the user is VIP (a
 * non-VIP is offered the VIP charge first), any other lock for the backend's coins. The page runs it
 * with `coroutineScope(UnlockChatRequest(...))`.
 */
class UnlockChatRequest(
    private val lock: Conversation.ChatLockInfo,
    private val context: Context,
    private val router: ChatActionHandler,
    private val userId: Long
) : suspend (CoroutineScope) -> ApiResult<Unit> {
    constructor(lock: Conversation.ChatLockInfo, context: Context, router: ChatActionHandler, userId: Long, completion: Continuation<*>?) :
        this(lock, context, router, userId)

    override suspend fun invoke(scope: CoroutineScope): ApiResult<Unit> {
        if (lock.typeValue == LockType.VIP.value && !UserManager.isVip()) {
            val charged = router.chargeVip(ChargeScene.VIP_FAB, ChargeScene.VIP_FAB.resolve(), "", context, null)
            if (charged is ApiResult.Error) return charged
            if (UserManager.refreshUser().getOrNull()?.vip != true) return emptyResult()
        }
        return request { sid -> ChatUserApi.get().unlock(sid, userId, lock.typeValue) }
    }
}
