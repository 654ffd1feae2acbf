/*
 * Tests the gallery page opened by clicking the picture on the card of user 1004's feed. They
 * cover the thumb-up toggle, the count carried back to the list, and the say-hi and follow
 * buttons.
 */
package app.discover.feed

import android.view.View
import android.widget.TextView
import app.R
import app.closeStarted
import app.idleUntil
import com.google.android.material.button.MaterialButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.backend.feedState

/** The feed image gallery, opened from a card's picture: thumb-up, say hi, follow, and what goes back to the list. */
@RunWith(RobolectricTestRunner::class)
class FeedImageGalleryPageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    /**
     * Waits until the page is resumed under FeedImageGalleryPage.ROUTE before returning it.
     */
    private fun open(userId: Long): Pair<com.bxsk.android.features.home.MainActivity, FeedImageGalleryPage> {
        val main = startDiscover(backend, userId)
        card(main, "大伟").findViewById<View>(R.id.feedImage).performClick()
        return main to opened(main, FeedImageGalleryPage.ROUTE)
    }

    @Test
    fun thumbUpMovesTheShownCountFromItsLastValueAndTheListGetsIt() {
        val (main, page) = open(1002)
        val button = page.requireView().findViewById<MaterialButton>(R.id.thumbUpBtn)
        button.performClick()
        idleUntil { button.text == "1" }
        // Makes the button clickable again so the next click reaches its listener.
        button.isClickable = true
        button.performClick()
        idleUntil { button.text == "0" }
        button.isClickable = true
        button.performClick()
        idleUntil { button.text == "1" }
        // Two toggles on, one off, and the viewer's id is stored once.
        assertEquals(setOf(1002L), backend.state.feedState.feeds.first { it.userId == 1004L }.thumbUps)
        main.onBackPressedDispatcher.onBackPressed()
        // After going back, the card in the list must show the last count from the gallery.
        idleUntil { card(main, "大伟").findViewById<TextView>(R.id.feedLikeCount).text == "1" }
    }

    @Test
    fun saysHiAndFollowsTheAuthor() {
        val (_, page) = open(1001)
        page.requireView().findViewById<View>(R.id.gallerySayHi).performClick()
        idleUntil { ShadowToast.showedToast("打招呼成功") }
        assertEquals("你好", backend.state.messages.last { it.chatId == 3L }.content["text"])
        // After a greeting, the say-hi button stays disabled.
        assertFalse(page.requireView().findViewById<View>(R.id.gallerySayHi).isEnabled)
        assertEquals(false to true, page.resultState)
        page.requireView().findViewById<View>(R.id.galleryFollow).performClick()
        idleUntil { ShadowToast.showedToast("已关注") }
        // likes holds (follower, followee) pairs.
        assert((1001L to 1004L) in backend.state.likes)
    }
}
