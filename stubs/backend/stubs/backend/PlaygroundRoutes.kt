package stubs.backend

import java.util.WeakHashMap
import kotlin.math.abs

/** The home's activities in one backend state (check-ins are the me area's): newbie gifts taken, phone recharges. */
class PlaygroundState {
    val newbieTaken = mutableSetOf<Long>()
    val recharged = mutableSetOf<Long>()
    val rechargeSigned = mutableSetOf<Long>()
}

private val playgroundStates = WeakHashMap<State, PlaygroundState>()

val State.playground: PlaygroundState get() = synchronized(playgroundStates) { playgroundStates.getOrPut(this) { PlaygroundState() } }

/** The newbie rewards, until taken. */
val NEWBIE_REWARDS = listOf("金币x100", "VIP体验卡x1")

/** The update package the app downloads: 256000 bytes. */
val UPDATE_PACKAGE = ByteArray(256_000) { (it % 251).toByte() }

/** The home's dashboard, check-in, newbie gift, phone recharge, nearby users, and the update file. */
fun playgroundRoutes(backend: Backend) = with(backend) {
    fun me(form: Form) = state.userOf(form["sid"]).userId
    route("playground/titan/dashboard") { form ->
        val me = me(form)
        mapOf("needCheckIn" to (me !in state.meState.checkedToday), "rewards" to if (me in state.playground.newbieTaken) emptyList() else NEWBIE_REWARDS)
    }
    route("playground/titan/newbie_gift") { form -> if (!state.playground.newbieTaken.add(me(form))) throw Refused(3, "新人礼包已领取"); null }
    route("playground/titan/recharge") { form ->
        val me = me(form)
        if (me !in state.meState.checkedToday) throw Refused(3, "请先签到")
        if (!state.playground.recharged.add(me)) throw Refused(3, "今天已领取话费")
        null
    }
    route("playground/titan/recharge_sign") { form -> if (!state.playground.rechargeSigned.add(me(form))) throw Refused(3, "已报名"); null }
    // Users within about 50 km of the given position; the position is kept as the caller's.
    route("sns/titan/nearby") { form ->
        val me = me(form)
        val lat = form["latitude"].toDouble()
        val lng = form["longitude"].toDouble()
        state.matchState.positions[me] = lat to lng
        state.matchState.positions.filter { (id, p) -> id != me && abs(p.first - lat) < 0.5 && abs(p.second - lng) < 0.5 }
            .map { (id, _) -> state.user(id).let { mapOf("userId" to it.userId, "nickname" to it.nickname) } }
    }
    route("sns/titan/nearby_sayhi") { form ->
        val me = me(form)
        form["user_ids"].split(',').filter { it.isNotBlank() }.map { state.user(it.trim().toLong()) }.forEach { other ->
            val chat = state.chats.firstOrNull { setOf(it.a, it.b) == setOf(me, other.userId) }
                ?: Chat(state.chats.maxOf { it.id } + 1, me, other.userId, acceptedBy = mutableSetOf(me)).also { state.chats += it }
            val message = Message(state.nextMessageId(), chat.id, me, mapOf("type" to "Text", "text" to "你好，我在你附近"), System.currentTimeMillis())
            state.messages += message
            chat.updateTime = message.sendTime
        }
        null
    }
}
