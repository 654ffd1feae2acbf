package stubs.backend

/** A user the stand-in knows: the account fields the app reads, and the WeChat id they sign in with. */
data class User(
    val userId: Long,
    val nickname: String,
    val sex: Int,
    val wechatOpenId: String,
    var vip: Boolean = false,
    var teenagerMode: Boolean = false,
    var inviteEnabled: Boolean = true,
    var inviteCodeBound: Boolean = false,
    var boundAccount: Boolean = false,
    var freeCallCount: Int = 3,
    var freeCallEnabled: Boolean = true,
    val avatar: String = pictureUrl(userId)
)

/** A chat between users [a] and [b]: who pinned, deleted or accepted it, and who may not write in it. */
data class Chat(
    val id: Long,
    val a: Long,
    val b: Long,
    val topBy: MutableSet<Long> = mutableSetOf(),
    val deletedBy: MutableSet<Long> = mutableSetOf(),
    val acceptedBy: MutableSet<Long> = mutableSetOf(a, b),
    val lockedFor: MutableSet<Long> = mutableSetOf(),
    var updateTime: Long = 0L
) {
    fun other(userId: Long): Long = if (userId == a) b else a
}

/** A message; its content is kept as the app sent it. A request's [status] is 2 once its addressee agreed. */
data class Message(val id: Long, val chatId: Long, val fromUserId: Long, val content: Map<String, Any?>, val sendTime: Long, var status: Int = 0)

/** An order: what it buys, and once paid, by whom and with which transaction. */
data class Order(val orderId: String, val productId: String, val productType: String, var userId: Long? = null, var transactionId: String? = null)

/** Everything the stand-in holds, in memory; seeded with a few users of both sexes. */
class State {
    val users = mutableListOf(
        User(1001, "小雨", 2, "wx-girl-1"),
        User(1002, "阿杰", 1, "wx-boy-1", vip = true),
        User(1003, "晓晓", 2, "wx-girl-2", teenagerMode = true),
        User(1004, "大伟", 1, "wx-boy-2")
    )
    val sessions = mutableMapOf<String, Long>()
    val orders = mutableListOf<Order>()

    /** Who likes whom (liker to liked): 1001 and 1002 like each other. */
    val likes = mutableSetOf(1001L to 1002L, 1002L to 1001L, 1003L to 1002L, 1002L to 1004L, 1004L to 1003L)
    val chats = mutableListOf(
        Chat(1, 1002, 1001, updateTime = 3),
        Chat(2, 1003, 1002, updateTime = 2),
        Chat(3, 1004, 1001, acceptedBy = mutableSetOf(1004L), updateTime = 1),
        Chat(4, 1004, 1003, lockedFor = mutableSetOf(1004L), updateTime = 4)
    )
    val messages = mutableListOf(Message(1, 1, 1001, mapOf("type" to "Text", "text" to "你好呀"), 3))
    private var nextId = 2000L

    /** The messages each user deleted from their copy of a chat: user id to message id. */
    val deletedMessages = mutableSetOf<Pair<Long, Long>>()

    fun user(id: Long): User = users.firstOrNull { it.userId == id } ?: throw Refused(2, "no user $id")

    /** The signed-in user of [sid]; an unknown sid is refused. */
    fun userOf(sid: String): User = user(sessions[sid] ?: throw Refused(401, "请先登录"))

    fun chat(id: Long, userId: Long): Chat =
        chats.firstOrNull { it.id == id && userId in setOf(it.a, it.b) } ?: throw Refused(2, "no chat $id")

    fun nextMessageId(): Long = maxOf((messages.maxOfOrNull { it.id } ?: 0L) + 1, lastMessageId + 1).also { lastMessageId = it }

    companion object {
        /** The last message id given out by any state of this run. */
        @Volatile
        private var lastMessageId = 0L
    }

    /** The user who signs in with [openId], made on first sign-in. */
    fun userForWeChat(openId: String): User =
        users.firstOrNull { it.wechatOpenId == openId } ?: User(nextId++, "新用户", 1, openId).also { users += it }
}
