package stubs.backend

/** A gift the platform offers: what the app's gift list reads. */
data class Gift(val id: String, val title: String, val svgaUrl: String?, val iconUrl: String, val imageUrl: String, val icon: String)

/** The platform's gift list: one gift with an SVGA effect, one with a picture only. */
val GIFTS = listOf(
    Gift("1", "玫瑰", "https://gifts.invalid/rose.svga", pictureUrl(1), pictureUrl(1), pictureUrl(1)),
    Gift("2", "爱心", null, pictureUrl(2), pictureUrl(2), pictureUrl(2)),
    Gift("3", "跑车", "https://gifts.invalid/car.svga", pictureUrl(3), pictureUrl(3), pictureUrl(3))
)

/** Gifts: the gift list, and sending a gift, which puts a Gift message into the chat. */
fun giftRoutes(backend: Backend) = with(backend) {
    route("platform/titan/gifts") { GIFTS }
    route("gift/titan/send") { form ->
        val me = state.userOf(form["sid"]).userId
        val gift = GIFTS.firstOrNull { it.id == form["gift_id"] } ?: throw Refused(2, "no gift ${form["gift_id"]}")
        val num = form.long("gift_num")
        if (num <= 0) throw Refused(1, "gift_num must be positive")
        val chat = state.chat(form.long("chat_id"), me)
        val to = form.long("to_user_id")
        if (to != chat.other(me)) throw Refused(2, "user $to is not in chat ${chat.id}")
        val content = mapOf("type" to "Gift", "gift" to mapOf("giftId" to gift.id, "giftNum" to num, "source" to form["source"]))
        val message = Message(state.nextMessageId(), chat.id, me, content, System.currentTimeMillis())
        state.messages += message
        chat.deletedBy.clear()
        chat.updateTime = message.sendTime
        message
    }
}
