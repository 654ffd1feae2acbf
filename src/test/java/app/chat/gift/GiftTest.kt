/*
 * Drives the gift flow through a started MainActivity as user 1002. openChat waits for both a chat
 * row and the gift config, taps into chat 1 and returns the session page's view. The tests then
 * click views and poll backend.state for the Gift messages it stores. Each test instance resets
 * Backend.shared, and closeStarted runs after every test, so no activity from one test is left
 * running into the next.
 */
package app.chat.gift

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.chat.ui.ChatSessionPage
import app.closeStarted
import app.idleUntil
import app.signInAndStart
import com.bxsk.android.features.home.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import platform.config.PlatformConfig
import stubs.backend.Backend
import stubs.backend.Message

/** Gifts in a chat session of the started app, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GiftTest {
    /**
     * Setting app.api.base before any app starts points its API calls at this backend's url.
     */
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    /** Signs 1002 in and opens the chat with 小雨 (chat 1) from the chat list. */
    private fun openChat(): Pair<MainActivity, View> {
        val main = signInAndStart(backend, 1002L)
        // Waiting for gift "1" in PlatformConfig, as well as for a chat row, makes sure the gift
        // config is loaded before the page that names gift 1 opens.
        idleUntil { (main.findViewById<RecyclerView>(R.id.chatList)?.childCount ?: 0) > 0 && PlatformConfig.findGift("1") != null }
        main.findViewById<RecyclerView>(R.id.chatList)!!.getChildAt(0).performClick()
        // The session page is the fragment added last. Its view is null until the fragment is
        // created, so requireView on the next line is reached only after this wait.
        idleUntil { (main.supportFragmentManager.fragments.last() as? ChatSessionPage)?.view != null }
        return main to main.supportFragmentManager.fragments.last().requireView()
    }

    /**
     * Reads under the lock of backend.state, because the backend changes it on other threads while
     * the test polls.
     */
    private fun gifts(from: Long) = synchronized(backend.state) {
        backend.state.messages.filter { it.chatId == 1L && it.fromUserId == from && it.content["type"] == "Gift" }
    }

    @Test
    fun theGiftButtonListsTheGiftsAndSendsOne() {
        val (main, page) = openChat()
        page.findViewById<View>(R.id.floatGiftButton)!!.performClick()
        // Rows are the LinearLayout children of the giftModal fragment's root, and other children
        // are skipped. The list is empty while the modal has no view yet.
        fun rows() = (main.supportFragmentManager.findFragmentByTag("giftModal")?.view as ViewGroup?)?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<LinearLayout>()
        }.orEmpty()
        idleUntil { rows().size == 3 }
        // Each row's second child holds the gift's name; the expected list is in the order the
        // modal shows the gifts.
        assertEquals(listOf("玫瑰", "爱心", "跑车"), rows().map { ((it as ViewGroup).getChildAt(1) as TextView).text.toString() })

        rows()[0].performClick()
        idleUntil { gifts(1002).isNotEmpty() }
        // single() requires one tap to store exactly one Gift message; giftNum is stored as a
        // Long.
        assertEquals(mapOf("giftId" to "1", "giftNum" to 1L, "source" to "gift"), gifts(1002).single().content["gift"])
        // The modal must be gone before the toast is checked.
        idleUntil { main.supportFragmentManager.findFragmentByTag("giftModal") == null }
        assertEquals("送出玫瑰成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anIncomingGiftPlaysItsEffectAndTheDoubleHitSendsItAgain() {
        val (_, page) = openChat()
        synchronized(backend.state) {
            val gift = mapOf("type" to "Gift", "gift" to mapOf("giftId" to "1", "giftNum" to 1, "source" to "gift"))
            // An id above any a test before delivered, so the app's sync takes it.
            backend.state.messages += Message(System.currentTimeMillis(), 1, 1001, gift, System.currentTimeMillis())
        }
        // Waiting first for VISIBLE and then for GONE proves the effect actually ran; a wait for
        // GONE alone could pass before the effect ever started.
        val effect = page.findViewById<View>(R.id.giftEffectContainer)!!
        idleUntil { effect.visibility == View.VISIBLE }
        idleUntil { effect.visibility == View.GONE }
        val doubleHit = page.findViewById<ViewGroup>(R.id.doubleHitFab)!!
        assertEquals(View.VISIBLE, doubleHit.visibility)
        // The double-hit button's second child shows the count, x1 for the single gift received.
        assertEquals("x1", (doubleHit.getChildAt(1) as TextView).text.toString())

        doubleHit.performClick()
        idleUntil { gifts(1002).isNotEmpty() }
        // Only giftId is compared in the nested gift map.
        assertEquals("1", (gifts(1002).single().content["gift"] as Map<*, *>)["giftId"])
        idleUntil { ShadowToast.getTextOfLatestToast() == "送出玫瑰成功" }
    }
}
