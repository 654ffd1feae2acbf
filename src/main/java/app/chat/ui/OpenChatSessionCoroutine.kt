package app.chat.ui

import app.util.withFeatureCheck as requestPermission
import pub.fury.im.domain.entity.EChat

internal class OpenChatSessionCoroutine(private val handler: ChatSelectionHandler, private val chat: EChat) {
    suspend fun run() {
        val fragment = handler.owner
        val activity = fragment.activity
        // Navigation happens only inside the permission callback, with the chat as an argument.
        requestPermission(activity, 33) {
            val router = ChatSessionPresenter.getRouter(handler.owner)
            router.navigate("session2", mapOf("chat" to chat))
        }
    }
}
