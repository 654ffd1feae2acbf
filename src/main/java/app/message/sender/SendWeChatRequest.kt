/*
 * Sends the given wechat value to a chat as an exchange request, then passes the send result to
 * the callback when one is given.
 */
package app.message.sender

import app.common.util.MessageSending
import app.message.content.MessageContentFactory
import pub.fury.lib.meta.ApiResult
import pb.Session
import pub.fury.im.domain.entity.EChat

suspend fun sendWeChatReq(wechat:String,chat: EChat,onResult: ((ApiResult<*>) -> Unit)?){
    val content = MessageContentFactory.create{
        Session.Chat2CT_ExchangeWechat.newBuilder().apply {
            this.wechat = wechat
            // Every new request goes out with the Normal status.
            this.status = Session.Chat2ExchangeWechatStatus.Chat2ExchangeWechatStatus_Normal
        }.build()
    }
    val apiResult = MessageSending.sendMessage(chat, content)
    onResult?.invoke(apiResult)
}
