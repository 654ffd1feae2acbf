/*
 * Exercises the chat tab of MainActivity. start signs a user in and waits for bound rows of
 * chatList. rows reads each visible row's nickname, and topPage gives the fragment added last,
 * whose tag the tests compare after a click. Tests act through views and router links, then poll
 * the UI or backend.state. closeStarted after each test stops the app so its pending work does not
 * reach the next test.
 */
package app.chat.page

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.closeStarted
import app.idleUntil
import app.signInAndStart
import com.bxsk.android.features.home.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend

/** The chat tab of the started app, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatTabTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    private fun start(userId: Long): MainActivity {
        val main = signInAndStart(backend, userId)
        // Tests read rows straight away, so start returns only once at least one row is bound.
        idleUntil { rows(main).isNotEmpty() }
        return main
    }

    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.chatList)!!

    /**
     * Only rows currently laid out as children count; a row that is not on screen is missing from
     * the list.
     */
    private fun rows(main: MainActivity): List<String> = main.findViewById<RecyclerView>(R.id.chatList)?.let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.chatNickname)!!.text.toString() }
    }.orEmpty()

    /**
     * fragments.last() is the fragment added most recently, so a page pushed by a click or a link
     * shows up here.
     */
    private fun topPage(main: MainActivity) = main.supportFragmentManager.fragments.last()

    @Test
    fun listsTheChatsAndOpensOne() {
        val main = start(1002)
        assertEquals(listOf("小雨", "晓晓"), rows(main))
        list(main).getChildAt(0).performClick()
        idleUntil { topPage(main).tag == "session2" }
    }

    @Test
    fun deepLinksSelectTheRelationTab() {
        val main = start(1002)
        main.router.navigate("/home@chat/relation/rWholikeme")
        idleUntil { main.findViewById<View>(R.id.tabLikeMe)?.isSelected == true }
        // The relation tab is page 1 of the chatContent pager, matching the selected tabLikeMe
        // view.
        assertEquals(1, main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.chatContent)!!.currentItem)
    }

    @Test
    fun acceptsAChatAndPinsOneFromTheLongPressDialog() {
        val main = start(1001)
        // For 1001, the second row belongs to chat 3, which 1001 has not accepted yet, so its
        // accept button shows.
        val accept = list(main).getChildAt(1).findViewById<Button>(R.id.chatAccept)!!
        assertEquals(View.VISIBLE, accept.visibility)
        accept.performClick()
        idleUntil { backend.state.chats.first { it.id == 3L }.acceptedBy.contains(1001L) }

        list(main).getChildAt(1).performLongClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("chatAction")?.view != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("chatAction")!!.requireView()
        // cancelTopThisChat is hidden because the chat is not pinned yet; only pinning is offered.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancelTopThisChat)!!.visibility)
        dialog.findViewById<View>(R.id.pinTopThisChat)!!.performClick()
        // Pinning moves the chat to the top, so the first nickname becomes 大伟 once the list
        // refreshes.
        idleUntil { rows(main).firstOrNull() == "大伟" }
        assertTrue(backend.state.chats.first { it.id == 3L }.topBy.contains(1001L))
    }

    @Test
    fun searchesAKeywordAndCountsDownTheBroadcast() {
        val main = start(1002)
        // Waiting for the broadcast lock text first makes sure the tab has loaded before the
        // keyword is typed.
        idleUntil { main.findViewById<TextView>(R.id.broadcastLockText)?.text?.startsWith("锁屏") == true }
        main.findViewById<EditText>(R.id.keywordInput)!!.setText("同城")
        main.findViewById<View>(R.id.keywordSearch)!!.performClick()
        idleUntil { topPage(main).tag == "broadcast" }
        // The keyword typed reaches the broadcast page and appears in its text.
        assertEquals("broadcast\nkeyword = 同城", (topPage(main).requireView() as TextView).text.toString())
    }

    @Test
    fun opensTheCallRecordsAndPromptsForNotificationsOnceADay() {
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notifications are turned off before the app starts, so its check finds them disabled and
        // prompts.
        shadowOf(notifications).setNotificationsEnabled(false)
        val main = start(1002)
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()

        main.findViewById<View>(R.id.callRecordBtn)!!.performClick()
        idleUntil { topPage(main).tag == "callRecord" }
        main.onBackPressed()

        // Shown again the same day: no second prompt.
        val prompts = ShadowDialog.getShownDialogs().size
        (main.supportFragmentManager.findFragmentByTag("chat") as ChatPage).onShow()
        // idleUntil { true } idles the looper once, for 25 ms, and returns. Twenty calls give 500
        // ms, and the extra 500 ms brings it to 1 s of looper time, in which any second prompt
        // would have been shown.
        repeat(20) { idleUntil { true } }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertEquals(prompts, ShadowDialog.getShownDialogs().size)
    }
}
