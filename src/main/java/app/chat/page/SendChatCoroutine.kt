package app.chat.page

import f.f.a.d.m
import f.l.a.a.b.j.a
import pb.Conversation

class SendChatCoroutine(
    private val parent: ChatController,
    private val chat: Conversation.Chat
) {
    suspend fun invokeSuspend() {
        val activity = parent.page.requireActivity()
        m.q(activity, 33) {
            val router = parent.page.chatRouter()
            // The chat goes to the route as its serialized protobuf bytes under the key "chat".
            val bytes = chat.toByteArray()
            a.h3(
                router,
                "/home@chat/session",
                mapOf("chat" to bytes)
            )
        }
    }
}
