package app.chat.ui

import android.content.Context
import android.view.View
import app.base.message.BaseMessageActions
import pub.fury.im.domain.entity.EMessage
import pub.fury.im.domain.entity.EUser

/**
 * What the session's message list does when a message row is tapped: the list fragment sets each
 * callback (ChatMsgListFragment.bindChatCallbacks), the rows call them.
 */
class MessageActionHandlers : BaseMessageActions() {
    var onAvatarPressed: ((Context, EUser) -> Unit)? = null
    var onChatVoiceClick: ((EMessage) -> Unit)? = null
    var onCallClick: ((View, EMessage) -> Unit)? = null
    var onRequestGiftAgreeClick: ((EMessage) -> Unit)? = null
    var onNameCardClick: ((EUser) -> Unit)? = null
    var onMessageLongPressed: ((View, EMessage) -> Boolean)? = null
    var onExchangeWxReqClick: ((Context, EMessage) -> Unit)? = null
    var onExchangeLocReqClick: ((Context, EMessage) -> Unit)? = null
    var onExchangeWxGuidReqClick: ((Context, EMessage) -> Unit)? = null
    var onAstrologyTipClick: ((Context, EMessage) -> Unit)? = null
    var onGiftContinueSend: ((EMessage, Boolean) -> Unit)? = null
    var onGiftSendBack: ((EMessage) -> Unit)? = null
    var onMessageSendFailClick: ((Context, EMessage) -> Unit)? = null
    var onTextUrlClick: ((String) -> Unit)? = null

    /** The failed mark of a message: sends it again. */
    @JvmField
    var dispatchCallback: ((Any?, EMessage) -> Unit)? = null

    /** A tap on a message's bubble. */
    @JvmField
    var viewClickCallback: ((View, EMessage) -> Unit)? = null
}
