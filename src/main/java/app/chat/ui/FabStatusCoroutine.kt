/*
 * Waits two seconds, then asks the sender service about this chat. wxFab fades in over 300 ms only
 * on a successful true result, with neither side blocked and the session mode EXCHANGE.
 */
package app.chat.ui

import android.widget.Button
import app.config.R
import app.message.sender.MessageSenders
import app.resource.drawable.fadeIn
import pub.fury.lib.meta.ApiResult
import app.session.SessionModes
import app.settings.SessionFlags
import kotlinx.coroutines.delay

suspend fun checkWxExFabStatus(page: ChatSessionPage) {
    delay(2000)
    val ok = MessageSenders.senderService.check(page.chatId)
    if (ok is ApiResult.Success) {
        if (ok.data && !SessionFlags.blocked() && !page.chat.otherUser().blocked && SessionModes.mode() == SessionModes.EXCHANGE) {
            page.view?.findViewById<Button>(R.id.wxFab)?.fadeIn(300L)
        }
    }
}
