package app.chat.ui

import app.chat.session.tasks.ChatSessionTasks

internal class ExchangeWxGuidCoroutine(private val owner: ChatMsgListFragment) {
    suspend fun run() {
        val router = ChatMsgListFragment.getRouter(owner)
        val chat = owner.getChat()
        // Router and chat are read from the fragment when this runs, not when it is built.
        ChatSessionTasks.sendWxGuidRequest(router, chat)
    }
}
