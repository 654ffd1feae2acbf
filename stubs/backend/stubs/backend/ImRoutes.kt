package stubs.backend

import com.google.gson.Gson

/** Chats and messages: list, pin, delete and accept a chat; send, list and fetch new messages. */
fun imRoutes(backend: Backend) = with(backend) {
    fun eChat(chat: Chat, me: User): Map<String, Any?> {
        val other = state.user(chat.other(me.userId))
        return mapOf(
            "id" to chat.id,
            "user" to mapOf("userId" to other.userId, "nickname" to other.nickname, "isVip" to other.vip) + state.userFields(me.userId, other.userId),
            "lockInfo" to if (me.userId in chat.lockedFor) mapOf("locked" to true, "msg" to "开通会员即可畅聊", "type" to "VIP") else chat.waitLock(me.userId),
            "top" to (me.userId in chat.topBy),
            "accepted" to (me.userId in chat.acceptedBy),
            "lastMessage" to state.messages.lastOrNull { it.chatId == chat.id }?.content?.get("text"),
            "updateTime" to chat.updateTime
        )
    }
    fun myChat(form: Form) = state.chat(form.long("chat_id"), state.userOf(form["sid"]).userId)

    route("im/chat/list") { form ->
        val me = state.userOf(form["sid"])
        state.chats.filter { me.userId in setOf(it.a, it.b) && me.userId !in it.deletedBy }.map { eChat(it, me) }
    }
    route("im/chat/pin") { form ->
        val chat = myChat(form)
        val me = state.userOf(form["sid"]).userId
        if (form["top"].toBoolean()) chat.topBy += me else chat.topBy -= me
        null
    }
    route("im/chat/delete") { form -> myChat(form).deletedBy += state.userOf(form["sid"]).userId; null }
    route("im/chat/accept") { form -> myChat(form).acceptedBy += state.userOf(form["sid"]).userId; null }
    route("im/message/send") { form ->
        val chat = myChat(form)
        val me = state.userOf(form["sid"]).userId
        if (me in chat.lockedFor) throw Refused(3, "开通会员后才能发送消息")
        if (state.session.blocked(me, chat.other(me))) throw Refused(7, "你们之间有拉黑，消息发不出去")
        @Suppress("UNCHECKED_CAST")
        val content = Gson().fromJson(form["content"], Map::class.java) as Map<String, Any?>
        val message = Message(state.nextMessageId(), chat.id, me, content, System.currentTimeMillis())
        state.messages += message
        chat.deletedBy.clear()
        chat.acceptedBy += me
        chat.updateTime = message.sendTime
        message
    }
    route("im/message/list") { form -> myChat(form).let { chat -> state.messages.filter { it.chatId == chat.id && (state.userOf(form["sid"]).userId to it.id) !in state.deletedMessages } } }
    route("im/message/sync") { form ->
        val me = state.userOf(form["sid"]).userId
        val mine = state.chats.filter { me in setOf(it.a, it.b) }.map { it.id }.toSet()
        state.messages.filter { it.chatId in mine && it.fromUserId != me && it.id > form.long("since_id") }
    }
    route("im/exchange/check") { form ->
        val chat = myChat(form)
        state.messages.none { it.chatId == chat.id && it.content["type"].toString().startsWith("ExchangeWechat") }
    }
}
