package app.chat.msglist

import android.content.Context
import androidx.core.os.bundleOf
import app.util.showToast
import com.bxsk.android.R
import im.model.MessageType
import pb.Conversation.ChatMessage
import pb.User
import pub.fury.im.domain.entity.EMessage

// The handlers ChatMsgListPage puts into its ChatMessageActions, each bound to the page.

/** Quotes the message into the session's input. */
class ReplyClickHandler(private val page: ChatMsgListPage) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) = page.replyTo(message)
}

/** Sends the message again. */
class ResendClickHandler(private val page: ChatMsgListPage) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) = page.resend(message)
}

/** The failed mark: sends the message again. */
class RetryClickHandler(private val page: ChatMsgListPage) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) = page.resend(message)
}

class AvatarClickHandler(private val page: ChatMsgListPage) : (Context, User.UserInfo) -> Unit {
    override fun invoke(context: Context, user: User.UserInfo) = page.onAvatarPressed(context, user)
}

class RecallHandler(private val page: ChatMsgListPage) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) = page.recall(message)
}

/** Tells whether the message reached the backend. */
class ReadReceiptHandler(private val page: ChatMsgListPage) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        val sent = page.sourceOf(message)?.status != EMessage.STATUS_FAILED
        showToast(if (sent) R.string.msg_delivered else R.string.msg_send_failed)
    }
}

/** Location messages are no longer sent or shown. */
class LocationClickHandler(private val page: ChatMsgListPage) : (Context, ChatMessage) -> Unit {
    override fun invoke(context: Context, message: ChatMessage) = showToast(R.string.msg_deprecated)
}

/** Opens a picture that lives on the web. */
class ImageClickHandler(private val page: ChatMsgListPage) : (Context, ChatMessage) -> Unit {
    override fun invoke(context: Context, message: ChatMessage) {
        val url = page.sourceOf(message)?.content?.payload?.takeIf { it.startsWith("http") } ?: return
        page.navigator().navigate("web", bundleOf("url" to url))
    }
}

/** Voice messages are no longer sent or shown. */
class VoiceClickHandler(private val page: ChatMsgListPage) : (Context, ChatMessage) -> Unit {
    override fun invoke(context: Context, message: ChatMessage) = showToast(R.string.msg_deprecated)
}

/** A gift: the user's own is sent again, the other user's is answered with one. */
class GiftActionHandler(private val page: ChatMsgListPage) : (Context, ChatMessage) -> Unit {
    override fun invoke(context: Context, message: ChatMessage) {
        val source = page.sourceOf(message)?.takeIf { it.kind == MessageType.Gift } ?: return
        if (message.isMe) page.actions.giftContinueSendHandler?.invoke(message, source.content.gift?.source == "items")
        else page.actions.giftSendBackHandler?.invoke(message)
    }
}

/** A tip row: the astrology tip. */
class ChatTipHandler(private val page: ChatMsgListPage) : (Context, ChatMessage) -> Unit {
    override fun invoke(context: Context, message: ChatMessage) {
        page.actions.astrologyTipHandler?.invoke(context, message)
    }
}

class ChatReplyHandler(private val page: ChatMsgListPage) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) = page.replyTo(message)
}

class ChatResendHandler(private val page: ChatMsgListPage) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) = page.resend(message)
}

class ChatRetryHandler(private val page: ChatMsgListPage) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) = page.resend(message)
}
