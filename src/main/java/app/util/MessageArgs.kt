package app.util

import android.os.Bundle
import androidx.core.os.bundleOf
import pub.fury.im.domain.entity.EMessage

/** Helpers the Java message invokers call. */
object MessageArgs {
    /**
     * The argument a message's action takes: the message's id and chat, so that the action runs on
     * the message as the list holds it when the action runs (recalled, agreed, or gone).
     */
    @JvmStatic
    fun toArg(message: EMessage): Bundle = bundleOf(MESSAGE_ID to message.id, CHAT_ID to message.chatId)

    const val MESSAGE_ID = "messageId"
    const val CHAT_ID = "chatId"
}
