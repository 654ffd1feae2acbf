package stubs.backend

/** What a user does to a message already sent: delete it from their copy, recall their own, agree to a request. */
fun messageEditRoutes(backend: Backend) = with(backend) {
    /** The message [form] names, in a chat of its signed-in user. */
    fun myMessage(form: Form): Message {
        val me = state.userOf(form["sid"]).userId
        val message = state.messages.firstOrNull { it.id == form.long("message_id") } ?: throw Refused(2, "消息不存在")
        state.chat(message.chatId, me)
        return message
    }

    route("im/message/delete") { form ->
        state.deletedMessages += state.userOf(form["sid"]).userId to myMessage(form).id
        null
    }
    route("im/message/recall") { form ->
        val message = myMessage(form)
        if (message.fromUserId != state.userOf(form["sid"]).userId) throw Refused(3, "只能撤回自己的消息")
        if (System.currentTimeMillis() - message.sendTime > RECALL_WINDOW_MILLIS) throw Refused(3, "发送超过2分钟的消息不能撤回")
        message.copy(content = mapOf("type" to "Recalled")).also { state.messages[state.messages.indexOf(message)] = it }
    }
    route("im/message/agree") { form ->
        val message = myMessage(form)
        if (message.fromUserId == state.userOf(form["sid"]).userId) throw Refused(3, "不能同意自己的请求")
        if (message.content["type"] !in setOf("ExchangeWechat", "RequestGift")) throw Refused(3, "这条消息不是请求")
        message.apply { status = 2 }
    }
}

/** How long after sending a message its sender may still recall it, as the app counts it. */
const val RECALL_WINDOW_MILLIS = 2 * 60 * 1000L
