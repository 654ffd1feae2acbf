package app.chat.msglist

import androidx.recyclerview.widget.LinearLayoutManager

/** The message list's layout: top to bottom, held at the newest message. */
class ChatLayoutManager : LinearLayoutManager(null) {
    init {
        stackFromEnd = true
    }
}
