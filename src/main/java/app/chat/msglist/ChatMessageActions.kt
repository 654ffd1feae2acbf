package app.chat.msglist

import android.content.Context
import pb.Conversation.ChatMessage
import pb.User

/** What [ChatMsgListPage]'s rows and menus do with a message: each handler is set by the page. */
class ChatMessageActions {
    var replyClickHandler: ((ChatMessage) -> Unit)? = null
    var resendClickHandler: ((ChatMessage) -> Unit)? = null
    var retryClickHandler: ((ChatMessage) -> Unit)? = null
    var avatarClickHandler: ((Context, User.UserInfo) -> Unit)? = null
    var recallHandler: ((ChatMessage) -> Unit)? = null
    var readReceiptHandler: ((ChatMessage) -> Unit)? = null
    var locationClickHandler: ((Context, ChatMessage) -> Unit)? = null
    var imageClickHandler: ((Context, ChatMessage) -> Unit)? = null
    var voiceClickHandler: ((Context, ChatMessage) -> Unit)? = null
    var giftActionHandler: ((Context, ChatMessage) -> Unit)? = null
    var tipHandler: ((Context, ChatMessage) -> Unit)? = null
    var chatReplyHandler: ((ChatMessage) -> Unit)? = null
    var chatResendHandler: ((ChatMessage) -> Unit)? = null
    var chatRetryHandler: ((ChatMessage) -> Unit)? = null
    var exchangeWxReqHandler: ((Context, ChatMessage) -> Unit)? = null
    var exchangeLocReqHandler: ((Context, ChatMessage) -> Unit)? = null
    var exchangeWxGuidReqHandler: ((Context, ChatMessage) -> Unit)? = null
    var astrologyTipHandler: ((Context, ChatMessage) -> Unit)? = null
    var giftContinueSendHandler: ((ChatMessage, Boolean) -> Unit)? = null
    var giftSendBackHandler: ((ChatMessage) -> Unit)? = null
    var textUrlHandler: ((String) -> Unit)? = null
}
