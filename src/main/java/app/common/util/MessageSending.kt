package app.common.util

import im.Im
import pub.fury.im.domain.entity.EChat
import pub.fury.im.domain.entity.EMessage
import pub.fury.im.domain.entity.MessageContent
import pub.fury.lib.meta.ApiResult

/** The message sending that the WeChat-exchange senders use. */
object MessageSending {
    suspend fun sendMessage(chat: EChat, content: MessageContent): ApiResult<EMessage> = Im.messages().send(chat.id, content)
}
