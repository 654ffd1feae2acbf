package app.api

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.util.request
import app.util.showError
import common.ui.base.action.ChatActionHandler
import im.Im
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import pub.fury.im.domain.entity.EMessage
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.conf.GiftSpec

/**
 * Sends [count] of the gift [spec] to [userId] in the chat [chatId] (in the party [partyId], 0 when
 * none): the backend puts a Gift message into the chat and gives it back. A refusal is shown and its
 * code goes to [onFailed]; the result goes back either way. [source] is where the gift comes from
 * ("items" for the user's own items), "gift" when not given. The chat list is fetched again in
 * [callerScope], the sender's, so the gift shows as the chat's newest message; [router] is the
 * sender's, which the send itself does not need. The page runs it with
 * `coroutineScope(SendGiftRequest(...))`.
 */
class SendGiftRequest(
    private val userId: Long,
    private val spec: GiftSpec,
    private val count: Int,
    private val chatId: Long,
    private val partyId: Long,
    private val source: String?,
    router: ChatActionHandler,
    private val callerScope: CoroutineScope,
    private val onFailed: (Int) -> Unit
) : suspend (CoroutineScope) -> ApiResult<EMessage> {
    constructor(
        userId: Long, spec: GiftSpec, count: Int, chatId: Long, partyId: Long, source: String?,
        router: ChatActionHandler, callerScope: CoroutineScope, onFailed: (Int) -> Unit, completion: Continuation<*>?
    ) : this(userId, spec, count, chatId, partyId, source, router, callerScope, onFailed)

    /** Sent from [page]: the chat list is fetched again in the page's scope. */
    constructor(
        userId: Long, spec: GiftSpec, count: Int, chatId: Long, partyId: Long, source: String?,
        router: ChatActionHandler, page: Fragment, onFailed: (Int) -> Unit
    ) : this(userId, spec, count, chatId, partyId, source, router, page.lifecycleScope, onFailed)

    override suspend fun invoke(scope: CoroutineScope): ApiResult<EMessage> {
        val result = request { sid -> GiftApi.get().send(sid, userId, spec.id, count, chatId, partyId, source ?: "gift") }
        when (result) {
            is ApiResult.Success -> callerScope.launch { Im.chats().refresh() }
            is ApiResult.Error -> {
                result.error.showError()
                onFailed(result.error.code)
            }
        }
        return result
    }
}
