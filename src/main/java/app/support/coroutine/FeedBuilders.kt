package app.support.coroutine

/** Small builders the feed tasks use. */
object FeedBuilders {
    fun <T> itemsOf(vararg items: T): List<T> = items.toList()

    fun argsOf(vararg args: Pair<String, Any?>): Map<String, Any?> = args.toMap()
}
