package base.core.ui.page.listener

import base.core.ui.page.NavigationStack

/** A page that takes the rest of a route and goes on with it (selects a tab, opens a child). */
interface NavigationListener {
    fun navigateTo(stacks: List<NavigationStack<*>>)

    /** A page told when its tab is shown or hidden. */
    interface ChatListPageListener {
        fun onShow()

        fun onHide()
    }
}
