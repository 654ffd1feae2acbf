/*
 * Stand-in for the keyboard-panel library the chat page configures, which isn't served: it keeps
 * the page's listeners, and closing the panels tells the listeners so; it lays out no panels
 * itself, so it scrolls no content and takes the page's scroll measures without using them.
 */
package panel

import androidx.fragment.app.Fragment

class PanelSwitchHelper private constructor(private val builder: Builder) {
    /** Closes the keyboard's and the panels' space: the listeners hear of it. */
    fun hideAll() {
        builder.keyboardListeners.forEach { it(false, 0) }
        builder.panelListeners.forEach { it(NO_PANEL) }
    }

    class Builder(val host: Fragment) {
        internal val keyboardListeners = mutableListOf<(visible: Boolean, height: Int) -> Unit>()
        internal val panelListeners = mutableListOf<(panelId: Int) -> Unit>()

        fun addListeners(block: Listeners.() -> Unit) = Listeners().block()

        fun addContentScrollMeasurer(block: ScrollMeasurer.() -> Unit) = ScrollMeasurer().block()

        fun build() = PanelSwitchHelper(this)

        inner class Listeners {
            fun onKeyboard(listener: (visible: Boolean, height: Int) -> Unit) {
                keyboardListeners += listener
            }

            fun onPanel(listener: (panelId: Int) -> Unit) {
                panelListeners += listener
            }
        }

        inner class ScrollMeasurer {
            fun scrollDistance(measure: (Int) -> Int) {}

            fun scrollViewId(id: () -> Int) {}
        }
    }

    companion object {
        const val NO_PANEL = -1
    }
}
