/*
 * Checks the match page's recommend list against the shared backend stub: the order of rows and
 * their distances, the like button, saying hi, and opening a user's page. Each test opens the list
 * through startAt. It then reads the rows through rows(), which maps shown names to row views. It
 * asserts both on the views and on the backend's recorded state: likes, like sources, location
 * shares, say-his and messages. Every wait goes through idleUntil, because the list fills and taps
 * resolve only after backend calls complete.
 */
package app.match

import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import app.R
import app.closeStarted
import app.detail.jobs.UserPage
import app.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import pub.fury.im.features.user.UserInfo
import stubs.backend.Backend
import stubs.backend.discover
import stubs.backend.matchState

/** The recommend list, opened from the match page, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MatchRecommendPageTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a freshly reset backend, and
     * the app's API base points at its URL before anything starts.
     */
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    /**
     * Finds the chat whose two members are from and to, in either order, and throws if none
     * exists. It returns the text of the last message sent by from, or null when that user has
     * sent nothing there.
     */
    private fun lastTextFrom(from: Long, to: Long): Any? {
        val chat = backend.state.chats.first { setOf(it.a, it.b) == setOf(from, to) }
        return backend.state.messages.lastOrNull { it.chatId == chat.id && it.fromUserId == from }?.content?.get("text")
    }

    @Test
    fun listsTheGirlsNearestFirstAndLikesOne() {
        // Places the device at 39.9, 116.4 rather than the default, so the distances and order
        // asserted below come from this point.
        val main = startAt(backend, 1004, "matchRecommend", 39.9, 116.4)
        idleUntil { rows(main).size == 2 }
        // associateBy keeps insertion order, so the keys list is the on-screen row order, nearest
        // first.
        assertEquals(listOf("晓晓", "小雨"), rows(main).keys.toList())
        assertEquals("0.8km", rows(main)["晓晓"]!!.findViewById<android.widget.TextView>(R.id.matchUserDistance).text)
        rows(main)["小雨"]!!.findViewById<View>(R.id.matchUserLike).performClick()
        idleUntil { rows(main)["小雨"]!!.findViewById<Button>(R.id.matchUserLike).text == "已喜欢" }
        // Once the button reads 已喜欢, the backend must hold a like from 1004 to 1001, the user
        // shown as 小雨.
        assertTrue(1004L to 1001L in backend.state.likes)
        assertEquals("match_recommend_female", backend.state.matchState.likeSources.single().source)
    }

    @Test
    fun recommendsMyLocationAndSaysHi() {
        val main = startAt(backend, 1004, "matchRecommend")
        idleUntil { rows(main).size == 2 }
        val hi = rows(main)["小雨"]!!.findViewById<View>(R.id.matchUserHi)
        // A fragment added after the list does not change the say-hi's source.
        main.supportFragmentManager.beginTransaction().add(Fragment(), "helper").commitNow()
        hi.performClick()
        // The say-hi is done once the last text 1004 sent into its chat with 1001 is 你好.
        idleUntil { lastTextFrom(1004, 1001) == "你好" }
        val share = backend.state.matchState.locationShares.single()
        assertEquals(listOf(1004L, 1001L, "match_recommend"), listOf(share.from, share.to, share.source))
        assertEquals(Triple(1004L, 1001L, "match_recommend"), backend.state.discover.sayHis.single())
        assertTrue(ShadowToast.showedToast("已把你的位置推荐给对方"))
    }

    @Test
    fun saysHiToTheShownUserFromHerPage() {
        val main = startAt(backend, 1002, "matchRecommend")
        idleUntil { rows(main).size == 2 }
        rows(main)["小雨"]!!.findViewById<View>(R.id.matchUserPage).performClick()
        idleUntil { (topPage(main) as? UserPage)?.view != null }
        // The page must be opened for the tapped row's user, 1001, which is passed as the
        // serialized userInfo argument.
        assertEquals(1001L, (topPage(main).requireArguments().getSerializable("userInfo") as UserInfo).userId)
        val before = backend.state.messages.size
        topPage(main).requireView().findViewById<View>(R.id.userFirstBtn).performClick()
        // Counting messages before the tap lets the wait tell when exactly one new message
        // arrives. The message is then checked as sent by 1002 into chat 1.
        idleUntil { backend.state.messages.size == before + 1 }
        assertEquals(listOf(1002L, 1L), backend.state.messages.last().let { listOf(it.fromUserId, it.chatId) })
    }
}
