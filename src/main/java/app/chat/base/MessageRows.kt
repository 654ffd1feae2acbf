package app.chat.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Base64
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.chat.ui.MessageActionHandlers
import app.chat.ui.MessageActionInvoker
import app.chat.ui.MessageAltInvoker
import app.chat.ui.MessageDispatchInvoker
import app.chat.ui.MessageViewClickInvoker
import app.common.isAgreed
import app.util.isOutgoing
import com.airbnb.epoxy.EpoxyModel
import com.bumptech.glide.Glide
import com.bxsk.android.R
import com.google.gson.Gson
import app.util.showError
import app.util.showToast
import im.Im
import im.delete
import im.model.MessageType
import pub.fury.lib.meta.ApiResult
import pb.Session
import platform.config.PlatformConfig
import pub.fury.im.domain.entity.EMessage
import pub.fury.im.domain.entity.EUser

/**
 * One message of the session's list: the sender's avatar and the bubble, mirrored for the user's
 * own messages; a recalled message and the astrology tip show as a centred tip. Taps go to
 * [handlers]: the bubble through [MessageViewClickInvoker], its button through
 * [MessageActionInvoker], the tip through [MessageAltInvoker], the failed mark through
 * [MessageDispatchInvoker]; a long press to `onMessageLongPressed`.
 */
class MessageRowModel(
    private val message: EMessage,
    private val handlers: MessageActionHandlers,
    private val me: EUser,
    private val peer: EUser
) : EpoxyModel<View>() {
    override fun getDefaultLayout(): Int = R.layout.item_chat_msg

    override fun bind(view: View) {
        val mine = message.isOutgoing()
        val row = view.findViewById<View>(R.id.msgRow)
        val tip = view.findViewById<TextView>(R.id.msgTip)
        if (message.kind == MessageType.Recalled || message.kind == MessageType.AstrologyTip) {
            row.isGone = true
            tip.isVisible = true
            tip.text = describe(view.context, message)
            tip.setOnClickListener(if (message.kind == MessageType.AstrologyTip) View.OnClickListener { MessageAltInvoker(true, handlers, message).invoke(it) } else null)
            return
        }
        row.isVisible = true
        tip.isGone = true
        row.layoutDirection = if (mine) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

        val user = if (mine) me else peer
        val avatar = view.findViewById<ImageView>(R.id.msgAvatar)
        if (user.avatar.isNullOrEmpty()) avatar.setImageDrawable(null) else Glide.with(avatar).load(user.avatar).into(avatar)
        avatar.setOnClickListener { handlers.onAvatarPressed?.invoke(it.context, user) }

        val text = view.findViewById<TextView>(R.id.msgText)
        val described = describe(view.context, message)
        text.text = described
        text.isGone = described.isEmpty()
        val image = view.findViewById<ImageView>(R.id.msgImage)
        image.isVisible = message.kind == MessageType.Image
        if (message.kind == MessageType.Image) Glide.with(image).load(message.content.payload).into(image)

        val body = view.findViewById<View>(R.id.msgBody)
        body.setOnClickListener { MessageViewClickInvoker(true, handlers, message).invoke(it) }
        body.setOnLongClickListener { handlers.onMessageLongPressed?.invoke(it, message) ?: false }

        val action = view.findViewById<Button>(R.id.msgAction)
        val label = actionLabel(mine)
        action.isVisible = label != null
        action.isEnabled = label != R.string.msg_agreed
        if (label != null) action.setText(label)
        action.setOnClickListener { MessageActionInvoker(true, handlers, message).invoke(it) }

        val failed = view.findViewById<View>(R.id.msgFailed)
        failed.isVisible = message.status == EMessage.STATUS_FAILED
        failed.setOnClickListener { MessageDispatchInvoker(true, handlers, message).invoke(it) }
    }

    /** The bubble's button: what the message lets the user do. */
    private fun actionLabel(mine: Boolean): Int? = when (message.kind) {
        MessageType.Gift -> if (mine) R.string.msg_gift_continue else R.string.msg_gift_send_back
        MessageType.ExchangeWechat, MessageType.RequestGift -> when {
            message.status.isAgreed -> R.string.msg_agreed
            mine -> null
            message.kind == MessageType.ExchangeWechat -> R.string.msg_wechat_agree
            else -> R.string.msg_request_gift_agree
        }
        MessageType.ExchangeWechatGuide -> R.string.msg_wechat_guide_action
        else -> null
    }

    // Rows of one message id are the same row; a changed message (sent, recalled, agreed) binds again.
    override fun equals(other: Any?): Boolean =
        other is MessageRowModel && super.equals(other) && other.message == message && other.me == me && other.peer == peer

    override fun hashCode(): Int = 31 * (31 * super.hashCode() + message.hashCode()) + peer.hashCode()

    companion object {
        /** What a message says, as its row shows it. */
        fun describe(context: Context, message: EMessage): String {
            val mine = message.isOutgoing()
            val content = message.content
            return when (message.kind) {
                MessageType.Text -> content.text.orEmpty()
                MessageType.Image -> ""
                MessageType.Gift, MessageType.RequestGift -> {
                    val gift = content.gift
                    val title = PlatformConfig.findGift(gift?.giftId)?.title ?: gift?.giftId.orEmpty()
                    val res = when {
                        message.kind == MessageType.RequestGift -> if (mine) R.string.msg_request_gift_self else R.string.msg_request_gift
                        mine -> R.string.msg_gift_sent
                        else -> R.string.msg_gift_received
                    }
                    context.getString(res, title, gift?.giftNum ?: 0L)
                }
                MessageType.ExchangeWechat ->
                    context.getString(if (mine) R.string.msg_wechat_request_self else R.string.msg_wechat_request_other)
                MessageType.ExchangeWechatResponse -> context.getString(R.string.msg_wechat_response, wechatOf(message).orEmpty())
                MessageType.ExchangeWechatGuide -> context.getString(R.string.msg_wechat_guide)
                MessageType.NameCard -> context.getString(R.string.msg_name_card, cardUser(message)?.nickname.orEmpty())
                MessageType.AstrologyTip -> content.text ?: context.getString(R.string.msg_astrology_tip)
                MessageType.Recalled -> context.getString(if (mine) R.string.msg_recalled_self else R.string.msg_recalled_other)
            }
        }

        /** The text that "copy" takes: a text message's text, or the WeChat id an exchange answered with. */
        fun copyableText(message: EMessage): String? = when (message.kind) {
            MessageType.Text -> message.content.text
            MessageType.ExchangeWechatResponse -> wechatOf(message)
            else -> null
        }

        /** The first web address in a text message. */
        fun firstUrl(message: EMessage): String? =
            message.content.text?.let { Patterns.WEB_URL.matcher(it) }?.takeIf { it.find() }?.group()

        /** The user a name card carries (its payload is the user as JSON). */
        fun cardUser(message: EMessage): EUser? =
            message.content.payload?.let { runCatching { Gson().fromJson(it, EUser::class.java) }.getOrNull() }

        private fun wechatOf(message: EMessage): String? = message.content.payload?.let {
            runCatching { Session.Chat2CT_ExchangeWechatResponse.parseFrom(Base64.decode(it, Base64.NO_WRAP)).responseWechat }.getOrNull()
        }
    }
}

/** Puts [message]'s text on the clipboard; a message without text says so. */
fun copyMessage(context: Context, message: EMessage) {
    val text = MessageRowModel.copyableText(message) ?: return showToast(app.R.string.msg_not_copyable)
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("message", text))
    showToast(app.R.string.copied_success)
}

/** Deletes [message] from the user's copy of the chat; [removed] runs once it is gone. */
suspend fun deleteMessage(message: EMessage, removed: () -> Unit) {
    when (val result = Im.messages().delete(message)) {
        is ApiResult.Success -> removed()
        is ApiResult.Error -> result.error.showError()
    }
}
