/*
 * Checks the who-likes-me list at the matchLike route: liking back stores the like with the
 * caller's location and source, rows open the user page, and a more link loads further likes.
 * startAt signs in a user, optionally at a latitude and longitude, and rows(main) maps nicknames
 * to row views.
 */
package app.match

import android.view.View
import android.widget.Button
import app.R
import app.closeStarted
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
import stubs.backend.User
import stubs.backend.matchState

/** The list of who likes me, opened from the match page, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MatchLikePageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    @Test
    fun likesBackWithMyLocation() {
        val main = startAt(backend, 1002, "matchLike", 31.0, 121.0)
        idleUntil { rows(main).size == 2 }
        // A user that 1002 already likes shows the liked label from the start.
        assertEquals("已喜欢", rows(main)["小雨"]!!.findViewById<Button>(R.id.matchUserLike).text)
        rows(main)["晓晓"]!!.findViewById<View>(R.id.matchUserLike).performClick()
        idleUntil { rows(main)["晓晓"]!!.findViewById<Button>(R.id.matchUserLike).text == "已喜欢" }
        assertEquals("喜欢成功", ShadowToast.getTextOfLatestToast())
        // The like is stored as 1002 to 1003.
        assertTrue(1002L to 1003L in backend.state.likes)
        val like = backend.state.matchState.likeSources.single()
        // The like's source record carries the coordinates passed to startAt and the source
        // match_like.
        assertEquals(listOf(1003L, 31.0, 121.0, "match_like"), listOf(like.to, like.lat, like.lng, like.source))
    }

    @Test
    fun opensAProfile() {
        val main = startAt(backend, 1002, "matchLike")
        idleUntil { rows(main).size == 2 }
        rows(main)["小雨"]!!.performClick()
        idleUntil { topPage(main).tag == "user" }
        assertEquals(1001L, (topPage(main).requireArguments().getSerializable("userInfo") as UserInfo).userId)
    }

    @Test
    fun pagesOnToTheNextLikes() {
        (1..12).forEach { i ->
            backend.state.users += User(3000L + i, "粉丝$i", 2, "wx-fan-$i")
            backend.state.likes += 3000L + i to 1002L
        }
        val main = startAt(backend, 1002, "matchLike")
        // The first page shows ten rows; the more link then loads the other four and hides itself.
        idleUntil { rows(main).size == 10 }
        val more = topPage(main).requireView().findViewById<View>(R.id.matchListMore)
        assertEquals(View.VISIBLE, more.visibility)
        more.performClick()
        idleUntil { rows(main).size == 14 }
        assertEquals(View.GONE, more.visibility)
    }
}
