package app.chat.ui

import app.chat.page.ChatListPage
import app.util.withFeatureCheck
import common.ui.base.action.ChatActionHandler
import kotlin.coroutines.Continuation

/** A keyword tapped or searched above the chat list: the broadcasts about it (gate 36, broadcast). */
class BroadcastTapJob(
    private val presenter: ChatListPage,
    private val keyword: String,
    private val handler: ChatActionHandler,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : PageTask {
    override suspend fun run() {
        withFeatureCheck(presenter.activity, 36) {
            handler.navigate("broadcast", mapOf("keyword" to keyword))
        }
    }
}

/** A piece of work a page launches in its own scope. */
interface PageTask {
    suspend fun run()
}
