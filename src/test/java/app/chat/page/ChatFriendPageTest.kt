/*
 * Hosts a ChatFriendPage by hand in MainActivity's homeContent and navigates it with the
 * "rWholikeme" entry. It then waits until the LikeMeTabFragment's ListView has items. Only then
 * does it check which tab is selected, the names listed and that tapping a row opens the user
 * page.
 */
package app.chat.page

import android.widget.ListView
import android.widget.TextView
import app.R
import app.detail.jobs.UserPage
import app.features.me.listeners.friends.LikeMeTabFragment
import app.idleUntil
import app.signInAndStart
import base.core.ui.page.NavigationStack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Backend

/** The relation page: its deep link selects a tab, whose list shows the stand-in's users of that relation. */
@RunWith(RobolectricTestRunner::class)
class ChatFriendPageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @Test
    fun theWhoLikesMeLinkListsWhoLikesTheUser() {
        val main = signInAndStart(backend, 1002L)
        val page = ChatFriendPage()
        // commitNow attaches the page at once, so navigateTo runs on an attached page.
        main.supportFragmentManager.beginTransaction().add(R.id.homeContent, page).commitNow()

        page.navigateTo(listOf(NavigationStack<Any>("rWholikeme")))
        // A lambda, evaluated again on each poll, because the tab fragment and its view appear
        // only after navigation.
        val list = { page.childFragmentManager.fragments.filterIsInstance<LikeMeTabFragment>().firstOrNull()?.view as? ListView }
        idleUntil { (list()?.adapter?.count ?: 0) > 0 }

        // Tab 1 is the relation tab chosen by the link; tabViews and selectedTab must agree on it.
        assertTrue(page.tabViews[1].isSelected)
        assertFalse(page.tabViews[0].isSelected)
        assertEquals(1, page.selectedTab)
        val adapter = list()!!.adapter
        assertEquals(listOf("小雨", "晓晓"), (0 until adapter.count).map { adapter.getItem(it) })

        // The first row is 小雨, so the user page that opens must show that name.
        list()!!.performItemClick(null, 0, 0L)
        idleUntil { (main.supportFragmentManager.findFragmentByTag("user") as? UserPage)?.view?.findViewById<TextView>(R.id.userName)?.text == "小雨" }
    }
}
