/*
 * Wraps one chat so a coroutine can hand it to the page's sendChat.
 */
package app.chat.page

import android.view.View
import pb.Conversation

class ChatRequestCoroutine(
    private val parent: ChatListPage,
    private val view: View,
    private val chat: Conversation.Chat
) {
    suspend fun invokeSuspend() {
        parent.sendChat(chat)
    }
}
