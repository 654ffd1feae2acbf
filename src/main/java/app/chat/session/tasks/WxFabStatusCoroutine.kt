/*
 * Two seconds after it is called, checks for Weixin exchange messages and fades in the wx button
 * only when none exist and the other conditions hold.
 */
package app.chat.session.tasks

import im.Im
import app.chat.ui.ChatSessionPage
import android.widget.Button
import app.config.R
import app.resource.drawable.fadeIn
import app.chat.msglist.MessageActionHandlers
import kotlinx.coroutines.delay
import pb.Conversation

suspend fun ChatSessionPage.updateWxFab() {
    // 延迟2秒后再检查
    delay(2_000)
    // 检查交换消息记录
    val messages = CoroutineUtils.runSuspend {
        // The lastExchangeTime value must be non-null, or the !! throws before the query runs.
        Im.messages().loadExchangeMessages(
            chatId(),
            arrayOf(Conversation.ChatMessageType.CMT_ExchangeWexin, Conversation.ChatMessageType.CMT_ExchangeWexinGuide),
            true,
            MessageActionHandlers.instance.lastExchangeTime()!!
        )
    }
    // 没有交换记录、未豁免、对方非VIP且交换状态为2时显示微信按钮
    if (messages.isEmpty() && !Membership.isExempt() && !(session() as Conversation.Chat).user.isVip && MessageActionHandlers.instance.exchangeState() == 2) {
        // The argument 300 is passed to fadeIn. If the view is gone, nothing happens.
        view?.findViewById<Button>(R.id.wxFab)?.let { it.fadeIn(300) }
    }
}
