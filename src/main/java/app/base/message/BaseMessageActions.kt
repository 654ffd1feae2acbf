package app.base.message

import pub.fury.im.domain.entity.EMessage

/**
 * The callbacks that a message row's invokers (app.chat.ui.Message*Invoker) reach: each gets the
 * [chatState] (the chat the list shows) and the message, or the message's argument
 * ([app.util.MessageArgs.toArg]) for [actionCallback].
 */
open class BaseMessageActions {
    var chatState: Any? = null

    /** Copies the message's text. */
    @JvmField
    var copyCallback: ((Any?, EMessage) -> Unit)? = null

    /** Runs the message's own action (its button: agree, send a gift again, ...). */
    @JvmField
    var actionCallback: ((Any?, Any?) -> Unit)? = null

    /** Sends the message again. */
    @JvmField
    var retryCallback: ((Any?, EMessage) -> Unit)? = null
}
