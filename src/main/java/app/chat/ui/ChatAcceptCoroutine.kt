package app.chat.ui

import kotlin.coroutines.Continuation
import android.view.View
import pub.fury.im.domain.entity.EChat

internal class ChatAcceptCoroutine(private val owner: ChatViewLauncher, private val view: View, private val chat: EChat) : PageTask {
    /** The form the Java view launcher builds, with the completion it has none of. */
    constructor(owner: ChatViewLauncher, view: View, chat: EChat, completion: Continuation<*>?) : this(owner, view, chat)

    override suspend fun run() {
        // Acceptance is handed to the launcher's owner with this chat.
        owner.owner.acceptChat(chat)
    }
}
