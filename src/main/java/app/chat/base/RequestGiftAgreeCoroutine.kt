package app.chat.base

import app.api.SendGiftRequest
import app.util.showError
import com.bxsk.android.R
import com.bxsk.android.widget.dialog.ConfirmDialog
import im.Im
import im.agree
import kotlinx.coroutines.CoroutineScope
import platform.config.PlatformConfig
import pub.fury.im.domain.entity.EMessage
import pub.fury.lib.meta.ApiResult
import pub.fury.lib.meta.Failure

/**
 * The other user asked for a gift ([message], a RequestGift): once the user confirms, sends them
 * that gift and marks the request agreed to.
 */
class RequestGiftAgreeCoroutine(private val page: ChatBaseFragment, private val message: EMessage) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val gift = message.content.gift ?: return
        val spec = PlatformConfig.findGift(gift.giftId) ?: return Failure("礼物已下架").showError()
        val question = page.getString(R.string.msg_request_gift_confirm, spec.title, gift.giftNum)
        if (ConfirmDialog.show(null, question, handler = page.router) != true) return
        val sent = SendGiftRequest(message.fromUserId, spec, gift.giftNum.toInt(), message.chatId, 0L, "request", page.router, page, {})
            .invoke(scope)
        if (sent !is ApiResult.Success) return
        when (val agreed = Im.messages().agree(message)) {
            is ApiResult.Success -> page.update(agreed.data)
            is ApiResult.Error -> agreed.error.showError()
        }
    }
}
