package app.chat.session.tasks

import app.util.withFeatureCheck
import common.ui.base.action.ChatActionHandler
import pub.fury.im.domain.entity.EChat

/** Session actions that run from outside the session page. */
object ChatSessionTasks {
    /** The WeChat guide tapped: the user sends their WeChat id to [chat] (the `exWeChat` dialog; gate 52). */
    suspend fun sendWxGuidRequest(router: ChatActionHandler, chat: EChat) = withFeatureCheck(router.activity, 52) {
        router.navigate("exWeChat", mapOf("isConfirm" to false, "chat" to chat))
    }
}
