/*
 * Sends a wx guid request for the fragment's current chat through its router. invoke lets the
 * object run as a suspend block and ignores the scope it is given.
 */
package app.chat.ui

import app.chat.session.tasks.ChatSessionTasks
import kotlinx.coroutines.CoroutineScope

internal class ExchangeWxGuidCoroutine(private val owner: ChatMsgListFragment) : suspend (CoroutineScope) -> Unit {
    suspend fun run() {
        val router = ChatMsgListFragment.getRouter(owner)
        val chat = owner.chat
        ChatSessionTasks.sendWxGuidRequest(router, chat)
    }

    /** Launched as a task of the list (`launchTask(task = ...)`). */
    override suspend fun invoke(scope: CoroutineScope) = run()
}
