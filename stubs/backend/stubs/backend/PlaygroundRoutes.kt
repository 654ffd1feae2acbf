package stubs.backend

import com.sun.net.httpserver.HttpServer
import java.util.WeakHashMap
import kotlin.math.abs

/** The home's activities in one backend state: check-ins, newbie gifts taken, phone recharges, where users are. */
class PlaygroundState {
    val checkedToday = mutableSetOf<Long>()
    val checkInDays = mutableMapOf<Long, Int>()
    val newbieTaken = mutableSetOf<Long>()
    val recharged = mutableSetOf<Long>()
    val rechargeSigned = mutableSetOf<Long>()
    /** Where each user was last seen: latitude to longitude. 1003 is in another city. */
    val positions = mutableMapOf(1001L to (31.23 to 121.47), 1002L to (31.24 to 121.48), 1003L to (39.90 to 116.40), 1004L to (31.22 to 121.46))
    val layout = listOf("photos", "voiceSlogan", "emotionQa", "hobbies")
}

private val playgroundStates = WeakHashMap<State, PlaygroundState>()

val State.playground: PlaygroundState get() = synchronized(playgroundStates) { playgroundStates.getOrPut(this) { PlaygroundState() } }

/** The newbie rewards, until taken. */
val NEWBIE_REWARDS = listOf("金币x100", "VIP体验卡x1")

/** The update package the app downloads: 256000 bytes. */
val UPDATE_PACKAGE = ByteArray(256_000) { (it % 251).toByte() }

/** The home's dashboard, check-in, newbie gift, phone recharge, nearby users, profile layout, and the update file. */
fun playgroundRoutes(backend: Backend, server: HttpServer) = with(backend) {
    fun me(form: Form) = state.userOf(form["sid"]).userId
    route("playground/titan/dashboard") { form ->
        val me = me(form)
        mapOf("needCheckIn" to (me !in state.playground.checkedToday), "rewards" to if (me in state.playground.newbieTaken) emptyList() else NEWBIE_REWARDS)
    }
    route("playground/titan/sign_in") { form ->
        val me = me(form)
        if (!state.playground.checkedToday.add(me)) throw Refused(3, "今天已签到")
        state.playground.checkInDays[me] = (state.playground.checkInDays[me] ?: 0) + 1
        null
    }
    route("playground/titan/check_in_detail") { form ->
        val me = me(form)
        val days = state.playground.checkInDays[me] ?: 0
        mapOf("items" to (1..7).map { mapOf("day" to it, "reward" to "金币x${it * 10}", "checked" to (it <= days)) }, "checkedToday" to (me in state.playground.checkedToday))
    }
    route("playground/titan/newbie_gift") { form -> if (!state.playground.newbieTaken.add(me(form))) throw Refused(3, "新人礼包已领取"); null }
    route("playground/titan/recharge") { form ->
        val me = me(form)
        if (me !in state.playground.checkedToday) throw Refused(3, "请先签到")
        if (!state.playground.recharged.add(me)) throw Refused(3, "今天已领取话费")
        null
    }
    route("playground/titan/recharge_sign") { form -> if (!state.playground.rechargeSigned.add(me(form))) throw Refused(3, "已报名"); null }
    // Users within about 50 km of the given position; the position is kept as the caller's.
    route("sns/titan/nearby") { form ->
        val me = me(form)
        val lat = form["latitude"].toDouble()
        val lng = form["longitude"].toDouble()
        state.playground.positions[me] = lat to lng
        state.playground.positions.filter { (id, p) -> id != me && abs(p.first - lat) < 0.5 && abs(p.second - lng) < 0.5 }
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
    route("profile/titan/layout") { form -> me(form); mapOf("sections" to state.playground.layout) }
    // The files the app downloads; any other name is not found.
    server.createContext("/files/") { exchange ->
        val file = if (exchange.requestURI.path == "/files/app-update.apk") UPDATE_PACKAGE else null
        exchange.sendResponseHeaders(if (file == null) 404 else 200, file?.size?.toLong() ?: -1)
        exchange.responseBody.use { if (file != null) it.write(file) }
    }
}
