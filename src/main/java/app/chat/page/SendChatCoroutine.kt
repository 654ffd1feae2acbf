/*
 * Opens the chat session screen for one chat, passing the chat serialized to bytes under the
 * "chat" key, only if withFeatureCheck runs its block for the page's activity.
 */
package app.chat.page

import app.util.withFeatureCheck
import pb.Conversation

class SendChatCoroutine(
    private val parent: ChatListPage,
    private val chat: Conversation.Chat
) {
    suspend fun invokeSuspend() {
        val activity = parent.requireActivity()
        withFeatureCheck(activity, 33) {
            val router = parent.chatRouter()
            val bytes = chat.toByteArray()
            router.navigate(
                "/home@chat/session",
                mapOf("chat" to bytes)
            )
        }
    }
}
