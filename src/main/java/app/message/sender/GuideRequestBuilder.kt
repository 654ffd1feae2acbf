/*
 * Supplies a function object that ignores its receiver factory and always builds a guide message
 * with no fields set.
 */
package app.message.sender

import app.message.content.MessageContentFactory
import pb.Session

object GuideRequestBuilder : (MessageContentFactory) -> Session.Chat2CT_ExchangeWechatGuide {
    override fun invoke(receiver: MessageContentFactory): Session.Chat2CT_ExchangeWechatGuide {
        return Session.Chat2CT_ExchangeWechatGuide.newBuilder().build()
    }
}
