package stubs.backend

import java.util.WeakHashMap

/** The me area of one backend state: who checked in how many days this week (and today), and each user's album. */
class MeState {
    val checkInDays = mutableMapOf<Long, Int>()
    val checkedToday = mutableSetOf<Long>()
    val photos = mutableMapOf(1002L to mutableListOf(pictureUrl(20), pictureUrl(21)))
}

private val meStates = WeakHashMap<State, MeState>()

/** The me area of [State]; made on first use. */
val State.meState: MeState get() = synchronized(meStates) { meStates.getOrPut(this) { MeState() } }

private val CHECK_IN_REWARDS = listOf("10金币", "20金币", "30金币", "40金币", "50金币", "60金币", "VIP体验卡")

/** The check-in week, the me page's menu and missions, and the user's own page. */
fun meRoutes(backend: Backend) = with(backend) {
    route("playground/titan/check_in_detail") { form ->
        val me = state.userOf(form["sid"]).userId
        val days = state.meState.checkInDays[me] ?: 0
        mapOf(
            "items" to CHECK_IN_REWARDS.mapIndexed { i, reward -> mapOf("day" to i + 1, "reward" to reward, "checked" to (i < days)) },
            "checkedToday" to (me in state.meState.checkedToday)
        )
    }
    route("playground/titan/sign_in") { form ->
        val me = state.userOf(form["sid"]).userId
        if (!state.meState.checkedToday.add(me)) throw Refused(2, "今天已经签到过了")
        state.meState.checkInDays[me] = ((state.meState.checkInDays[me] ?: 0) + 1).coerceAtMost(CHECK_IN_REWARDS.size)
        null
    }
    route("me/titan/menus") { listOf(mapOf("title" to "会员中心", "link" to "chargeVip"), mapOf("title" to "帮助中心", "link" to "https://help.example/")) }
    route("mission/titan/list") { form ->
        val me = state.userOf(form["sid"]).userId
        listOf(
            mapOf("tag" to "每日", "title" to "签到", "completed" to (me in state.meState.checkedToday)),
            mapOf("tag" to "每日", "title" to "点赞动态", "completed" to state.feedState.feeds.any { me in it.thumbUps }),
            mapOf("tag" to "新手", "title" to "发布动态", "completed" to state.feedState.feeds.any { it.userId == me })
        )
    }
    route("user/titan/mine") { form ->
        val me = state.userOf(form["sid"])
        mapOf(
            "photos" to state.meState.photos[me.userId].orEmpty().map { mapOf("url" to it) },
            "feeds" to state.feedState.feeds.filter { it.userId == me.userId }.map { f ->
                mapOf("id" to f.id, "content" to f.content, "images" to f.images, "user" to mapOf("userId" to me.userId, "name" to me.nickname))
            }
        )
    }
}
