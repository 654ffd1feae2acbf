package app.chat.ui

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import pub.fury.im.domain.entity.EMessage
import pub.fury.platform.conf.GiftSpec

/**
 * Shows a gift message of the chat: its effect plays through the page's gift player
 * ([ChatSessionPage.sessionCallbacks]), with the double-hit button. The page launches it for each
 * gift message that comes in.
 */
class GiftEffectTask(
    private val page: ChatSessionPage,
    private val spec: GiftSpec,
    private val giftNum: Long,
    private val message: EMessage
) : suspend (CoroutineScope) -> Unit {
    constructor(page: ChatSessionPage, spec: GiftSpec, giftNum: Long, message: EMessage, completion: Continuation<*>?) :
        this(page, spec, giftNum, message)

    override suspend fun invoke(scope: CoroutineScope) = sendGiftMessage(page, spec, giftNum, message)
}
