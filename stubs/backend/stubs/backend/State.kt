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
    var freeCallEnabled: Boolean = true
)

/** Everything the stand-in holds, in memory; seeded with a few users of both sexes. */
class State {
    val users = mutableListOf(
        User(1001, "小雨", 2, "wx-girl-1"),
        User(1002, "阿杰", 1, "wx-boy-1", vip = true),
        User(1003, "晓晓", 2, "wx-girl-2"),
        User(1004, "大伟", 1, "wx-boy-2")
    )
    val sessions = mutableMapOf<String, Long>()
    private var nextId = 2000L

    fun user(id: Long): User = users.firstOrNull { it.userId == id } ?: throw Refused(2, "no user $id")

    /** The signed-in user of [sid]; an unknown sid is refused. */
    fun userOf(sid: String): User = user(sessions[sid] ?: throw Refused(401, "请先登录"))

    /** The user who signs in with [openId], made on first sign-in. */
    fun userForWeChat(openId: String): User =
        users.firstOrNull { it.wechatOpenId == openId } ?: User(nextId++, "新用户", 1, openId).also { users += it }
}
