package stubs.backend

import com.sun.net.httpserver.HttpHandler
import java.util.Base64
import java.util.WeakHashMap

/** A file a user uploaded: what for, its bytes, and the url it is served back at. */
class Upload(val userId: Long, val type: String, val bytes: ByteArray, val url: String)

/** Serves the uploaded files at `files/<index>`, and the update package the app downloads. */
fun uploadedFiles(backend: Backend) = HttpHandler { exchange ->
    val index = exchange.requestURI.path.substringAfterLast('/').toIntOrNull()
    val bytes = if (exchange.requestURI.path == "/files/app-update.apk") UPDATE_PACKAGE
        else synchronized(backend.state) { index?.let { backend.state.discover.uploads.getOrNull(it)?.bytes } }
    exchange.sendResponseHeaders(if (bytes != null) 200 else 404, bytes?.size?.toLong() ?: -1L)
    exchange.responseBody.use { if (bytes != null) it.write(bytes) }
}

/** The discover extras of one state: uploads, and say-his as (from, to, source). */
class DiscoverState {
    val uploads = mutableListOf<Upload>()
    val sayHis = mutableListOf<Triple<Long, Long, String>>()
}

private val discoverStates = WeakHashMap<State, DiscoverState>()

val State.discover: DiscoverState get() = synchronized(discoverStates) { discoverStates.getOrPut(this) { DiscoverState() } }

/** Publishing and deleting feeds, a user's page and feeds, follow, say hi, open a chat with a user, uploads. */
fun discoverRoutes(backend: Backend) = with(backend) {
    fun me(form: Form) = state.userOf(form["sid"]).userId
    fun chatWith(me: Long, other: Long) = state.chats.firstOrNull { setOf(it.a, it.b) == setOf(me, other) }
        ?: Chat(state.chats.maxOf { it.id } + 1, me, other, acceptedBy = mutableSetOf(me)).also { state.chats += it }
    route("sns/titan/feed/save") { form ->
        val media = form["media"].split(',').filter { it.isNotBlank() }
        if (media.isEmpty() && form["content"].isBlank()) throw Refused(1, "动态不能为空")
        val id = (state.feedState.feeds.maxOfOrNull { it.id } ?: 100L) + 1
        val video = media.firstOrNull()?.takeIf { form["name"] == "video" }
        state.feedState.feeds.add(0, Feed(id, me(form), form["content"], if (video != null) emptyList() else media, video = video))
        id
    }
    route("sns/titan/feed/delete") { form ->
        val feed = state.feedState.feeds.firstOrNull { it.id == form.long("feed_id") } ?: throw Refused(2, "动态不存在")
        if (feed.userId != me(form)) throw Refused(3, "只能删除自己的动态")
        state.feedState.feeds.remove(feed)
        null
    }
    // A user's page: the user, their feeds, and the next user to show (0 for none).
    route("user/titan/page") { form ->
        val u = state.user(form.long("user_id"))
        val next = state.users.filter { it.userId != me(form) }.map { it.userId }.filter { it > u.userId }.minOrNull() ?: 0L
        mapOf(
            "user" to mapOf("userId" to u.userId, "name" to u.nickname, "isFollowed" to ((me(form) to u.userId) in state.likes)),
            "feeds" to state.feedState.feeds.filter { it.userId == u.userId }.map {
                mapOf("id" to it.id, "content" to it.content, "images" to it.images, "likeCount" to it.thumbUps.size,
                    "user" to mapOf("userId" to u.userId, "name" to u.nickname))
            },
            "nextId" to next
        )
    }
    // Follow or unfollow: answers whether the user is now followed.
    route("sns/titan/follow") { form ->
        val pair = me(form) to state.user(form.long("user_id")).userId
        if (!state.likes.remove(pair)) state.likes += pair
        pair in state.likes
    }
    // A greeting goes as a text message into the chat of the two users, opened if they have none.
    route("sns/titan/sayhi") { form ->
        val me = me(form)
        if (form.long("user_id") == me) throw Refused(1, "不能和自己打招呼")
        val chat = chatWith(me, state.user(form.long("user_id")).userId).also { it.deletedBy.clear() }
        if (me in chat.lockedFor) throw Refused(3, "开通会员后才能发送消息")
        val message = Message(state.nextMessageId(), chat.id, me, mapOf("type" to "Text", "text" to "你好"), System.currentTimeMillis())
        state.messages += message
        chat.updateTime = message.sendTime
        state.discover.sayHis += Triple(me, form.long("user_id"), form["source"])
        null
    }
    route("im/chat/open") { form -> chatWith(me(form), state.user(form.long("user_id")).userId).also { it.deletedBy.clear() }.id }
    route("upload/titan/file") { form ->
        val uploads = state.discover.uploads
        val upload = Upload(me(form), form["type"], Base64.getDecoder().decode(form["data"]), backend.url + "files/" + uploads.size)
        state.discover.uploads += upload
        mapOf("url" to upload.url)
    }
}
