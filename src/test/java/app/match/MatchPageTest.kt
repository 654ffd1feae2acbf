/*
 * Checks the match page: header cards and broadcast lines open their pages, matching at a location
 * finds a user to say hi to, the ad opens the VIP charge page, and the other match calls read the
 * same backend state. Tests start through startAt, optionally with a location;
 * theOtherMatchCallsReadTheSameState calls MatchApi directly through request, which passes a
 * session id to each call.
 */
package app.match

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.closeStarted
import app.idleUntil
import app.payment.ChargeVipPage
import app.util.request
import kotlinx.coroutines.runBlocking
import org.junit.After
import pub.fury.lib.meta.ApiResult
import com.bxsk.android.widget.DraggableImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import pub.fury.im.features.user.UserInfo
import stubs.backend.Backend
import stubs.backend.MatchRecord
import stubs.backend.matchState

/** The match page of the started app, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MatchPageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    @Test
    fun aHeaderCardOpensItsList() {
        val main = startAt(backend, 1002, "match")
        val cards = topPage(main).requireView().findViewById<LinearLayout>(R.id.matchHeaderCards)
        (0 until cards.childCount).map { cards.getChildAt(it) as TextView }.first { it.text == "喜欢我的" }.performClick()
        idleUntil { topPage(main) is MatchLikePage && rows(main).isNotEmpty() }
        assertEquals(setOf("小雨", "晓晓"), rows(main).keys)
    }

    @Test
    fun matchesTheNearestGirlAndSaysHiToHer() {
        // User 1004 starts at these coordinates; the matched user is shown 0.0 km away.
        val main = startAt(backend, 1004, "match", 31.2304, 121.4737)
        topPage(main).requireView().findViewById<View>(R.id.matchButton).performClick()
        idleUntil { topPage(main).view?.findViewById<View>(R.id.matchedUser)?.visibility == View.VISIBLE }
        assertEquals("小雨 0.0km", topPage(main).requireView().findViewById<TextView>(R.id.matchedUserName).text.toString())
        topPage(main).requireView().findViewById<View>(R.id.matchedSayHi).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "打招呼成功" }
        // Finds the chat between 1004 and 1001 whichever side is a or b.
        val chat = backend.state.chats.first { setOf(it.a, it.b) == setOf(1004L, 1001L) }
        assertEquals("你好", backend.state.messages.last { it.chatId == chat.id && it.fromUserId == 1004L }.content["text"])
        // One match is recorded, with 1001 as the other side.
        assertEquals(1001L, backend.state.matchState.matches.single().otherId)
    }

    @Test
    fun aBroadcastLineOpensItsUser() {
        // Seeds a match record before the start, so the broadcast has a line whose user, 1003, it
        // opens.
        backend.state.matchState.matches += MatchRecord(1003, 1002, "voice", 1)
        val main = startAt(backend, 1001, "match")
        val lines = { topPage(main).view?.findViewById<LinearLayout>(R.id.matchBroadcasts) }
        idleUntil { (lines()?.childCount ?: 0) > 0 }
        assertEquals("晓晓刚刚匹配成功", (lines()!!.getChildAt(0) as TextView).text.toString())
        lines()!!.getChildAt(0).performClick()
        idleUntil { topPage(main).tag == "user" }
        assertEquals(1003L, (topPage(main).requireArguments().getSerializable("userInfo") as UserInfo).userId)
        // Opening the page logs an enter scene for user 1001 on match.
        assertTrue(Triple(1001L, "enter", "match") in backend.state.matchState.sceneLogs)
    }

    @Test
    fun theOtherMatchCallsReadTheSameState() {
        // Starting signs in user 1002, which gives request a session for the direct calls.
        startAt(backend, 1002, "match")
        val video = runBlocking { request { sid -> MatchApi.getApi().fetchVideoMatch(sid, "31.2304", "121.4737", 1, sid) } }
        assertEquals(1001L, (video as ApiResult.Success).data.user!!.userInfo.userId)
        val history = runBlocking { request { sid -> MatchApi.getApi().loadMatchHistory(sid, 1, "video") } }
        assertEquals(listOf(1001L), (history as ApiResult.Success).data.list!!.map { it.user.userId })
        // With no voice history the list is empty, not null.
        val none = runBlocking { request { sid -> MatchApi.getApi().fetchMatchHistory(sid, 1, "voice") } }
        assertEquals(0, (none as ApiResult.Success).data.list!!.size)
        val lines = runBlocking { request { sid -> MatchApi.getApi().fetchVideoBroadcast(sid) } }
        assertEquals("阿杰刚刚匹配成功", (lines as ApiResult.Success).data.list!!.single().text)
        val city = runBlocking { request { sid -> MatchApi.getApi().fetchHumanMatchCity(sid, 1, "31.2304", "121.4737") } }
        assertEquals(listOf(1001L to 0.0), (city as ApiResult.Success).data.list!!.map { it.userInfo.userId to it.distance })
        val radar = runBlocking { request { sid -> MatchApi.getApi().fetchRadar(sid, "31.2304", "121.4737", "200") } }
        // The radar call returns 1001 and 1004, in that order.
        assertEquals(listOf(1001L, 1004L), (radar as ApiResult.Success).data.list!!.map { it.userInfo.userId })
    }

    @Test
    fun theAdOpensItsLink() {
        val main = startAt(backend, 1001, "match")
        val ad = { topPage(main).view?.findViewById<DraggableImageView>(R.id.matchAd) }
        // The ad is clicked only once it is visible.
        idleUntil { ad()?.visibility == View.VISIBLE }
        ad()!!.performClick()
        idleUntil { topPage(main) is ChargeVipPage }
    }
}
