/*
 * Checks the same-city list opened at the matchCity route: its rows, saying hi from a row or from
 * a user's page, and the toast when the chat refuses. Tests open the list with startAt and find
 * rows through rows(main), a map keyed by nickname; results are checked in the backend's messages
 * and sayHis records.
 */
package app.match

import android.view.View
import androidx.fragment.app.Fragment
import app.R
import app.closeStarted
import app.detail.jobs.UserPage
import app.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import pub.fury.im.features.user.UserInfo
import stubs.backend.Backend
import stubs.backend.discover

/** The same-city list, opened from the match page, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MatchCityPageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    @Test
    fun listsTheUsersInMyCityAndSaysHi() {
        val main = startAt(backend, 1001, "matchCity")
        idleUntil { rows(main).isNotEmpty() }
        assertEquals(listOf("阿杰"), rows(main).keys.toList())
        val hi = rows(main)["阿杰"]!!.findViewById<View>(R.id.matchUserHi)
        // A fragment added after the list (as an image library's helper is) does not change the say-hi's source.
        main.supportFragmentManager.beginTransaction().add(Fragment(), "helper").commitNow()
        hi.performClick()
        // The say-hi sends a text message from user 1001 into chat 1.
        idleUntil { backend.state.messages.last().let { it.fromUserId == 1001L && it.chatId == 1L && it.content["text"] == "你好" } }
        idleUntil { ShadowToast.getTextOfLatestToast() == "打招呼成功" }
        // Exactly one say-hi is recorded, from 1001 to 1002 with the source match_same_city.
        assertEquals(Triple(1001L, 1002L, "match_same_city"), backend.state.discover.sayHis.single())
    }

    @Test
    fun saysHiFromTheUsersPage() {
        val main = startAt(backend, 1001, "matchCity")
        idleUntil { rows(main).isNotEmpty() }
        rows(main)["阿杰"]!!.performClick()
        idleUntil { (topPage(main) as? UserPage)?.view != null }
        // The user page gets the source city and the clicked user in its arguments.
        assertEquals("city", topPage(main).requireArguments().getString("source"))
        assertEquals(1002L, (topPage(main).requireArguments().getSerializable("userInfo") as UserInfo).userId)
        val before = backend.state.messages.size
        topPage(main).requireView().findViewById<View>(R.id.userFirstBtn).performClick()
        // The first button adds exactly one message.
        idleUntil { backend.state.messages.size == before + 1 }
        assertEquals(1001L to 1L, backend.state.messages.last().let { it.fromUserId to it.chatId })
    }

    @Test
    fun aSayHiThatTheChatRefusesSaysWhy() {
        // User 1004 starts at these coordinates; the chat refuses the say-hi, and its reason is
        // shown as a toast.
        val main = startAt(backend, 1004, "matchCity", 39.9, 116.4)
        idleUntil { rows(main).isNotEmpty() }
        rows(main)["晓晓"]!!.findViewById<View>(R.id.matchUserHi).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "开通会员后才能发送消息" }
    }
}
