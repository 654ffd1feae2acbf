/*
 * Wraps the empty guide message as content, sends it to the chat, and passes the result to the
 * callback when one is given.
 */
package app.message.sender

import app.common.util.MessageSending
import app.message.content.MessageContentFactory
import pub.fury.lib.meta.ApiResult
import pub.fury.im.domain.entity.EChat

suspend fun sendWeChatGuide(chat: EChat,onResult: ((ApiResult<*>) -> Unit)?){
    val content = MessageContentFactory.create(GuideRequestBuilder)
    val apiResult = MessageSending.sendMessage(chat, content)
    onResult?.invoke(apiResult)
}
