package stubs.backend

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.WeakHashMap
import javax.imageio.ImageIO

/** What the chat session changes between two users: blocks, remarks, reports; and each user's coins and verifications. */
class SessionState {
    /** Who blocked whom (blocker to blocked): no message goes either way. */
    val blocks = mutableSetOf<Pair<Long, Long>>()
    /** The remark a user gave another (who to whom). */
    val remarks = mutableMapOf<Pair<Long, Long>, String>()
    /** Reports: who reported whom, why, and the evidence pictures' urls. */
    val reports = mutableListOf<Report>()
    val coins = mutableMapOf(1001L to 100, 1002L to 100, 1003L to 100, 1004L to 100)
    val humanVerified = mutableSetOf(1001L, 1002L)
    val realNameVerified = mutableSetOf(1002L)

    fun blocked(a: Long, b: Long): Boolean = (a to b) in blocks || (b to a) in blocks
}

data class Report(val from: Long, val to: Long, val reason: String, val images: List<String> = emptyList())

private val sessionStates = WeakHashMap<State, SessionState>()

/** The session state that goes with this state (a reset starts a new one). */
val State.session: SessionState get() = synchronized(sessionStates) { sessionStates.getOrPut(this) { SessionState() } }

/** A small picture of one colour, made from [seed] and given as a data URL: users' avatars (seeded by their ids) and the other seeded pictures. */
fun pictureUrl(seed: Long): String {
    val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
    val colour = (seed * 0x2F6B3D).toInt() and 0xFFFFFF
    for (x in 0 until 16) for (y in 0 until 16) image.setRGB(x, y, colour)
    val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    return "data:image/png;base64," + Base64.getEncoder().encodeToString(png)
}

/** The fields of [other] that [me] sees beside their name: avatar, blocked by me, my remark, verifications, online. */
fun State.userFields(me: Long, other: Long): Map<String, Any?> = mapOf(
    "avatar" to user(other).avatar,
    "blocked" to ((me to other) in session.blocks),
    "remark" to session.remarks[me to other],
    "humanVerified" to (other in session.humanVerified),
    "realNameVerified" to (other in session.realNameVerified),
    "online" to sessions.containsValue(other)
)

/** The lock of a chat [me] opened that the other user has not taken up yet: wait for their reply. */
fun Chat.waitLock(me: Long): Map<String, Any?>? =
    if (other(me) !in acceptedBy) mapOf("locked" to false, "msg" to "等待对方回复", "type" to "HIBack") else null

/** The chat session's own endpoints: block, remark, report a user; unlock a chat. */
fun sessionRoutes(backend: Backend) = with(backend) {
    route("user/titan/block") { form ->
        val pair = state.userOf(form["sid"]).userId to state.user(form.long("user_id")).userId
        if (form["block"].toBoolean()) state.session.blocks += pair else state.session.blocks -= pair
        null
    }
    route("user/titan/remark") { form ->
        val pair = state.userOf(form["sid"]).userId to state.user(form.long("user_id")).userId
        val remark = form["remark"].trim()
        if (remark.length > 20) throw Refused(1, "备注最多20个字")
        if (remark.isEmpty()) state.session.remarks -= pair else state.session.remarks[pair] = remark
        null
    }
    route("user/titan/report") { form ->
        val reason = form["reason"].takeIf { it.isNotBlank() } ?: throw Refused(1, "请选择举报原因")
        state.session.reports += Report(state.userOf(form["sid"]).userId, state.user(form.long("user_id")).userId, reason,
            form["images"].split(',').filter { it.isNotBlank() })
        null
    }
    route("im/chat/unlock") { form ->
        val me = state.userOf(form["sid"])
        val other = form.long("user_id")
        val chat = state.chats.firstOrNull { setOf(it.a, it.b) == setOf(me.userId, other) } ?: throw Refused(2, "no chat with $other")
        if (me.userId !in chat.lockedFor) return@route null
        if (form.int("type") == VIP_LOCK) {
            if (!me.vip) throw Refused(3, "开通会员后才能解锁")
        } else {
            val coins = state.session.coins[me.userId] ?: 0
            if (coins < UNLOCK_COINS) throw Refused(4, "金币不足")
            state.session.coins[me.userId] = coins - UNLOCK_COINS
        }
        chat.lockedFor -= me.userId
        null
    }
}

const val VIP_LOCK = 1
const val UNLOCK_COINS = 20
