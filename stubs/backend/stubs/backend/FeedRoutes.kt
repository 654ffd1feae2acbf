package stubs.backend

import java.util.WeakHashMap

/** A feed in the stand-in: its author, text, images, and who thumbed it up (each user once). */
class Feed(val id: Long, val userId: Long, val content: String, val images: List<String>, val thumbUps: MutableSet<Long> = mutableSetOf(), val video: String? = null)

/** The feeds of one backend state, seeded with one feed by each seeded user, newest first. */
class FeedState(state: State) {
    val feeds = state.users.mapIndexed { i, u ->
        Feed(100L + i, u.userId, "${u.nickname}的动态", listOf(pictureUrl(100L + i)))
    }.reversed().toMutableList()
    val banners = listOf(mapOf("imageUrl" to pictureUrl(10), "linkUrl" to "chargeVip"))
}

private val feedStates = WeakHashMap<State, FeedState>()

/** The feeds of [State]; made on first use. */
val State.feedState: FeedState get() = synchronized(feedStates) { feedStates.getOrPut(this) { FeedState(this) } }

private const val FEED_PAGE_SIZE = 10

/** The discover feeds, their thumb-ups, and the discover banners. */
fun feedRoutes(backend: Backend) = with(backend) {
    fun feed(form: Form) = state.feedState.feeds.firstOrNull { it.id == form.long("feed_id") } ?: throw Refused(2, "动态不存在")
    route("sns/titan/feeds") { form ->
        val me = state.userOf(form["sid"]).userId
        val page = form.int("page").coerceAtLeast(1)
        val all = state.feedState.feeds
        val slice = all.drop((page - 1) * FEED_PAGE_SIZE).take(FEED_PAGE_SIZE)
        mapOf(
            "feeds" to slice.map { f ->
                val u = state.user(f.userId)
                mapOf(
                    "id" to f.id, "content" to f.content, "images" to f.images, "video" to f.video,
                    "user" to mapOf("userId" to u.userId, "name" to u.nickname, "isFollowed" to ((me to u.userId) in state.likes)),
                    "likeCount" to f.thumbUps.size, "liked" to (me in f.thumbUps)
                )
            },
            "isEnd" to (page * FEED_PAGE_SIZE >= all.size),
            // The page served: the app keeps it and asks for the one after.
            "nextPage" to page
        )
    }
    route("sns/titan/feed/thumbup") { form -> feed(form).thumbUps.add(state.userOf(form["sid"]).userId); null }
    route("sns/titan/feed/thumbup/delete") { form -> feed(form).thumbUps.remove(state.userOf(form["sid"]).userId); null }
    route("ads/titan/banners") { state.feedState.banners }
}
