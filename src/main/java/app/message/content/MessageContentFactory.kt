/*
 * Runs the builder with the factory as its receiver and maps the built message's simple class name
 * to a MessageType. The message's bytes are stored as Base64 without line breaks.
 */
package app.message.content

import android.util.Base64
import com.google.protobuf.MessageLite
import im.model.MessageType
import pub.fury.im.domain.entity.MessageContent

/** Makes a message's content from the protocol message that [create]'s builder gives. */
object MessageContentFactory {
    fun create(builder: MessageContentFactory.() -> MessageLite): MessageContent {
        val message = builder()
        // Only the three WeChat exchange messages have a type; any other class throws.
        val type = when (message.javaClass.simpleName) {
            "Chat2CT_ExchangeWechat" -> MessageType.ExchangeWechat
            "Chat2CT_ExchangeWechatResponse" -> MessageType.ExchangeWechatResponse
            "Chat2CT_ExchangeWechatGuide" -> MessageType.ExchangeWechatGuide
            else -> throw IllegalArgumentException("no message type for ${message.javaClass.simpleName}")
        }
        return MessageContent(type, payload = Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP))
    }
}
