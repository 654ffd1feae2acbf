/*
 * Answers an earlier exchange request in a chat by sending the responder's wechat value, then
 * passes the send result to the callback when one is given.
 */
package app.message.sender

import app.common.util.MessageSending
import app.message.content.MessageContentFactory
import pub.fury.lib.meta.ApiResult
import pb.Session
import pub.fury.im.domain.entity.EChat

suspend fun sendWeChatResp(requestMessageId:Long,responseWechat:String,chat: EChat,onResult: ((ApiResult<*>) -> Unit)?){
    val content = MessageContentFactory.create{
        Session.Chat2CT_ExchangeWechatResponse.newBuilder().apply {
            // Links this reply to the request message it answers.
            this.requestMessageId = requestMessageId
            this.responseWechat = responseWechat
        }.build()
    }
    val apiResult = MessageSending.sendMessage(chat, content)
    onResult?.invoke(apiResult)
}
