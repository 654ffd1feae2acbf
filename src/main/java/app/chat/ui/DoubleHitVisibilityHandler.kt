package app.chat.ui

/** Shows or hides the page's double-hit button ([DoubleHitFabToggle]). */
class DoubleHitVisibilityHandler(page: ChatSessionPage) : (Boolean) -> Unit {
    private val toggle = DoubleHitFabToggle(page)

    override fun invoke(visible: Boolean) {
        toggle.invoke(visible)
    }
}
