package app.playground

/** What lists show while they have nothing. */
object PlaygroundDefaults {
    @JvmField
    val emptyState = "暂无消息，去认识新朋友吧"
}
