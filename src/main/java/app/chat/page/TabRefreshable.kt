package app.chat.page

/** A relation tab's content, fetched again each time its tab is chosen. */
interface TabRefreshable {
    fun refresh()
}
