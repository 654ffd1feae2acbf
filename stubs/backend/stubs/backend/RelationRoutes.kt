package stubs.backend

/** The signed-in user's relations, from the likes between users: friends like each other. */
fun relationRoutes(backend: Backend) = with(backend) {
    route("sns/titan/relation") { form ->
        val me = state.userOf(form["sid"]).userId
        val iLike = state.likes.filter { it.first == me }.map { it.second }
        val likeMe = state.likes.filter { it.second == me }.map { it.first }
        val ids = when (form["type"]) {
            "friends" -> iLike.filter { it in likeMe }
            "like_me" -> likeMe
            "i_like" -> iLike
            else -> throw Refused(1, "unknown relation ${form["type"]}")
        }
        ids.map { state.user(it) }.map { mapOf("userId" to it.userId, "name" to it.nickname) }
    }
}
