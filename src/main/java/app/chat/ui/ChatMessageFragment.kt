package app.chat.ui

/** The session page's message list: [ChatMsgListFragment] under the name the page uses; the page is its [Listener]. */
class ChatMessageFragment : ChatMsgListFragment() {
    /** What the list asks of its page: send a message's gift again, send a gift back. */
    interface Listener : ChatMsgListFragment.GiftSendCallback
}
