package app.chat.ui

import core.ext.navigateTo
import core.util.requestPermission
import pub.fury.im.domain.entity.EChat

internal class OpenChatSessionCoroutine(private val handler: ChatSelectionHandler, private val chat: EChat) {
    suspend fun run() {
        val fragment = handler.owner
        val activity = fragment.activity
        // Navigation happens only inside the permission callback, with the chat as an argument.
        requestPermission(activity, 33) {
            val router = ChatSessionPresenter.getRouter(handler.owner)
            navigateTo(router, "session2", mapOf("chat" to chat))
        }
    }
}
