package stubs.backend

/** The chat tab's extras: its floating ad, the latest VIP boys, and a girl's batch say-hi to them. */
fun chatTabRoutes(backend: Backend) = with(backend) {
    // The one ad placed on the chat tab: a plain orange picture that opens the VIP charge.
    route("ads/titan/fab") { mapOf("imageUrl" to FAB_AD_IMAGE, "linkUrl" to "chargeVip") }
    route("user/titan/latest_boy_vip") { form ->
        val me = state.userOf(form["sid"]).userId
        val boys = state.users.filter { it.sex == 1 && it.vip && it.userId != me }.sortedByDescending { it.userId }
        mapOf("list" to boys.map { mapOf("userId" to it.userId, "nickname" to it.nickname) })
    }
    // The greeting goes to each boy as her message in their chat, which is opened if they have none.
    route("sns/titan/girl_multi_sayhi") { form ->
        val me = state.userOf(form["sid"])
        if (me.sex != 2) throw Refused(3, "只有女生可以一键打招呼")
        val text = form["say_hi_msg"].ifBlank { throw Refused(1, "招呼不能为空") }
        form["user_ids"].split(',').filter { it.isNotBlank() }.map { state.user(it.trim().toLong()) }.forEach { boy ->
            val chat = state.chats.firstOrNull { setOf(it.a, it.b) == setOf(me.userId, boy.userId) }
                ?: Chat(state.chats.maxOf { it.id } + 1, me.userId, boy.userId, acceptedBy = mutableSetOf(me.userId)).also { state.chats += it }
            if (me.userId in chat.lockedFor) return@forEach
            val message = Message(state.nextMessageId(), chat.id, me.userId, mapOf("type" to "Text", "text" to text), System.currentTimeMillis())
            state.messages += message
            chat.deletedBy.clear()
            chat.updateTime = message.sendTime
        }
        null
    }
}

/** A 1x1 orange PNG, as a data URL the app's image loader reads. */
private const val FAB_AD_IMAGE =
    "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGP438PwHwAGpAKLG1fEOwAAAABJRU5ErkJggg=="
