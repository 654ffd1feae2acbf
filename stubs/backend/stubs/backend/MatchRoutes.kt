package stubs.backend

import java.util.WeakHashMap
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

/** A voice or video match of [userId] with [otherId]. */
class MatchRecord(val userId: Long, val otherId: Long, val type: String, val time: Long)

/** A like or a shared location, with where the sender was and where in the app they did it. */
class LocationShare(val from: Long, val to: Long, val lat: Double?, val lng: Double?, val source: String)

/** The match state of one backend state: where each user was last, matches, likes' and shares' sources, scene logs. */
class MatchState {
    /** Seeded positions: 1001 and 1002 in Shanghai, 1003 in Beijing, 1004 in Hangzhou. */
    val positions = mutableMapOf(1001L to (31.2304 to 121.4737), 1002L to (31.2215 to 121.5440), 1003L to (39.9042 to 116.4074), 1004L to (30.2741 to 120.1551))
    val matches = mutableListOf<MatchRecord>()
    val likeSources = mutableListOf<LocationShare>()
    val locationShares = mutableListOf<LocationShare>()
    val sceneLogs = mutableListOf<Triple<Long, String, String>>()
}

private val matchStates = WeakHashMap<State, MatchState>()

val State.matchState: MatchState get() = synchronized(matchStates) { matchStates.getOrPut(this) { MatchState() } }

private const val MATCH_PAGE_SIZE = 10

/** Same-city radius, km. */
private const val CITY_KM = 50.0

/** Great-circle distance in km, to 0.1 km. */
private fun km(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
    val (la1, lo1) = Math.toRadians(a.first) to Math.toRadians(a.second)
    val (la2, lo2) = Math.toRadians(b.first) to Math.toRadians(b.second)
    val h = sin((la2 - la1) / 2).pow(2) + cos(la1) * cos(la2) * sin((lo2 - lo1) / 2).pow(2)
    return round(2 * 6371.0 * asin(sqrt(h)) * 10) / 10
}

/** The match screens' endpoints: matches and their history and broadcast, the like, recommend, city and radar lists, likes, shared locations and say-hi. */
fun matchRoutes(backend: Backend) = with(backend) {
    /** The signed-in user; a sent latitude/longitude becomes their position. */
    fun me(form: Form): User {
        val me = state.userOf(form["sid"])
        val lat = form.opt("latitude")?.toDoubleOrNull()
        val lng = form.opt("longitude")?.toDoubleOrNull()
        if (lat != null && lng != null) state.matchState.positions[me.userId] = lat to lng
        return me
    }
    fun distance(me: User, other: User): Double? {
        val p = state.matchState.positions
        return p[me.userId]?.let { a -> p[other.userId]?.let { b -> km(a, b) } }
    }
    fun item(me: User, u: User) = mapOf(
        "userInfo" to mapOf("userId" to u.userId, "name" to u.nickname, "isFollowed" to ((me.userId to u.userId) in state.likes)),
        "distance" to distance(me, u), "liked" to ((me.userId to u.userId) in state.likes)
    )
    fun page(me: User, users: List<User>, form: Form): Map<String, Any> {
        val page = form.int("page").coerceAtLeast(1)
        val slice = users.drop((page - 1) * MATCH_PAGE_SIZE).take(MATCH_PAGE_SIZE)
        return mapOf("list" to slice.map { item(me, it) }, "isEnd" to (page * MATCH_PAGE_SIZE >= users.size))
    }
    fun others(me: User) = state.users.filter { it.userId != me.userId }
    fun nearest(me: User, users: List<User>) = users.sortedWith(compareBy(nullsLast()) { distance(me, it) })
    fun match(form: Form, type: String): Map<String, Any?> {
        val me = me(form)
        val times = form.int("number_of_times")
        val candidates = nearest(me, others(me).filter { it.sex != me.sex })
        val other = candidates.getOrNull((times - 1).coerceAtLeast(0) % candidates.size.coerceAtLeast(1))
            ?: return mapOf("user" to null, "numberOfTimes" to times)
        state.matchState.matches += MatchRecord(me.userId, other.userId, type, System.currentTimeMillis())
        return mapOf("user" to item(me, other), "numberOfTimes" to times)
    }
    fun history(form: Form): Map<String, Any> {
        val me = me(form)
        val mine = state.matchState.matches.filter { it.userId == me.userId && it.type == form["type"] }.reversed()
        val page = form.int("page").coerceAtLeast(1)
        return mapOf(
            "list" to mine.drop((page - 1) * MATCH_PAGE_SIZE).take(MATCH_PAGE_SIZE).map {
                val u = state.user(it.otherId)
                mapOf("user" to mapOf("userId" to u.userId, "name" to u.nickname), "type" to it.type, "time" to it.time)
            },
            "isEnd" to (page * MATCH_PAGE_SIZE >= mine.size)
        )
    }
    fun broadcast(type: String) = mapOf("list" to state.matchState.matches.filter { it.type == type }.takeLast(20).reversed().map {
        mapOf("userId" to it.userId, "text" to "${state.user(it.userId).nickname}刚刚匹配成功")
    })
    fun city(form: Form): Map<String, Any> {
        val me = me(form)
        return page(me, nearest(me, others(me).filter { (distance(me, it) ?: Double.MAX_VALUE) <= CITY_KM }), form)
    }
    fun share(form: Form, into: MutableList<LocationShare>): User {
        val me = me(form)
        val to = state.user(form.long("user_id"))
        into += LocationShare(me.userId, to.userId, form.opt("latitude")?.toDoubleOrNull(), form.opt("longitude")?.toDoubleOrNull(), form["source"])
        return to
    }
    route("sns/titan/match") { form -> match(form, "voice") }
    route("sns/titan/match_video") { form -> match(form, "video") }
    route("sns/titan/match_history") { form -> history(form) }
    route("sns/titan/match_broadcast") { broadcast("voice") }
    route("sns/titan/match_video_broadcast") { broadcast("video") }
    // Who likes me, nearest first.
    route("sns/titan/like_list") { form ->
        val me = me(form)
        page(me, nearest(me, others(me).filter { (it.userId to me.userId) in state.likes }), form)
    }
    // The other sex, nearest first.
    route("sns/titan/recommend") { form ->
        val me = me(form)
        page(me, nearest(me, others(me).filter { it.sex != me.sex }), form)
    }
    route("sns/titan/city") { form -> city(form) }
    route("sns/titan/radar") { form ->
        val me = me(form)
        val km = form["distance"].toDouble()
        mapOf("list" to nearest(me, others(me).filter { (distance(me, it) ?: Double.MAX_VALUE) <= km }).map { item(me, it) }, "isEnd" to true)
    }
    route("other/scene_log") { form ->
        state.matchState.sceneLogs += Triple(state.userOf(form["sid"]).userId, form["action"], form["scene_name"])
        mapOf("list" to emptyList<Any>())
    }
    route("sns/titan/like") { form ->
        val to = share(form, state.matchState.likeSources)
        state.likes += state.userOf(form["sid"]).userId to to.userId
        null
    }
    route("sns/titan/recommend_location") { form -> share(form, state.matchState.locationShares); null }
}
