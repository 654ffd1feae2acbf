package app.chat.model

/** A keyword the chat list offers for the broadcast search. */
class KeyWordsModel(@JvmField val keyWord: String)

/** A broadcast shown above the chat list, and how many seconds it still locks the screen. */
class BroadcastModel(val text: String, @JvmField var remaining: Int)
