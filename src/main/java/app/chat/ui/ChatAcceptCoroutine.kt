package app.chat.ui

import android.view.View
import pub.fury.im.domain.entity.EChat

internal class ChatAcceptCoroutine(private val owner: ChatViewLauncher, private val view: View, private val chat: EChat) {
    suspend fun run() {
        // Acceptance is handed to the launcher's owner with this chat.
        owner.owner.acceptChat(chat)
    }
}
