/*
 * Opens the session page for a chosen chat. Inside withFeatureCheck, called with the fragment's
 * activity and 33, it navigates the list page's router to the "session2" route and passes the chat
 * under the key "chat".
 */
package app.chat.ui

import kotlin.coroutines.Continuation
import app.chat.page.ChatListPage
import app.util.withFeatureCheck
import pub.fury.im.domain.entity.EChat

internal class OpenChatSessionCoroutine(private val handler: ChatSelectionHandler, private val chat: EChat) : PageTask {
    /** The form the Java selection handler builds, with the completion it has none of. */
    constructor(handler: ChatSelectionHandler, chat: EChat, completion: Continuation<*>?) : this(handler, chat)

    override suspend fun run() {
        val fragment = handler.owner
        val activity = fragment.activity
        withFeatureCheck(activity, 33) {
            val router = ChatListPage.getRouter(handler.owner)
            router.navigate("session2", mapOf("chat" to chat))
        }
    }
}
