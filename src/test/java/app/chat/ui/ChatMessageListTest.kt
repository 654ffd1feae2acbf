/*
 * Checks the message list of chat 1 as user 1002 sees it. openChatWithXiaoyu starts the app, taps
 * the first chat row and waits for message rows. Helpers then find a row by its text, read its
 * failed mark or pick an item from its long-press popup. Messages are added to backend.state,
 * mostly inside synchronized(backend.state), and each test polls the UI or that state until the
 * app has caught up. closeStarted after each test stops the app before the next one.
 */
package app.chat.ui

import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.closeStarted
import app.idleUntil
import app.signInAndStart
import com.bxsk.android.features.home.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.backend.Backend
import stubs.backend.Message

/** The message list of a chat session opened from the chat tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatMessageListTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    /** Signs in as 1002 and opens the chat with 小雨 (chat 1) from the chat tab. */
    private fun openChatWithXiaoyu(): MainActivity {
        val main = signInAndStart(backend, 1002L)
        // The chat list must have a row before its first one can be clicked.
        idleUntil { (main.findViewById<RecyclerView>(R.id.chatList)?.childCount ?: 0) > 0 }
        main.findViewById<RecyclerView>(R.id.chatList)!!.getChildAt(0).performClick()
        // Returns only once the chat's messages are on screen, so each test starts from the loaded
        // history.
        idleUntil { rows(main).isNotEmpty() }
        return main
    }

    private fun list(main: MainActivity): RecyclerView? = main.findViewById(R.id.recyclerView)

    /** The texts of the message rows shown. */
    private fun rows(main: MainActivity): List<String> = list(main)?.let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.msgText).text.toString() }
    }.orEmpty()

    /**
     * Null when the list is absent or when no attached row has exactly this text.
     */
    private fun row(main: MainActivity, text: String): View? =
        list(main)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            ?.firstOrNull { it.findViewById<TextView>(R.id.msgText).text.toString() == text }

    /** Whether the message [text] shows the failed mark. */
    private fun failed(main: MainActivity, text: String): Boolean? =
        row(main, text)?.findViewById<View>(R.id.msgFailed)?.let { it.visibility == View.VISIBLE }

    /** Long-presses the message [text] and picks [item] from its menu. */
    private fun pick(main: MainActivity, text: String, item: String) {
        row(main, text)!!.findViewById<View>(R.id.msgBody).performLongClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The menu is a PopupWindow; the latest one Robolectric recorded is used once it is
        // showing.
        idleUntil { app.latestPopupWindow?.isShowing == true }
        // The content view is either the ListView itself or a layout holding one under
        // android.R.id.list.
        val menu = app.latestPopupWindow!!.contentView.let { it as? ListView ?: it.findViewById<ListView>(android.R.id.list) }
        // The item is found by its text, not its position; first() throws if no item has that
        // text.
        val at = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == item }
        menu.performItemClick(null, at, menu.adapter.getItemId(at))
    }

    @Test
    fun showsTheChatsMessagesAndANewOne() {
        val main = openChatWithXiaoyu()
        assertEquals(listOf("你好呀"), rows(main))

        synchronized(backend.state) {
            // The new message gets the next id, so it is listed after 你好呀.
            backend.state.messages += Message(backend.state.nextMessageId(), 1, 1001, mapOf("type" to "Text", "text" to "在吗"), System.currentTimeMillis())
        }
        idleUntil { rows(main) == listOf("你好呀", "在吗") }
    }

    @Test
    fun copyPutsTheTextOnTheClipboard() {
        val main = openChatWithXiaoyu()
        pick(main, "你好呀", "复制")
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("你好呀", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun deleteTakesTheMessageOutOfTheUsersCopy() {
        val main = openChatWithXiaoyu()
        pick(main, "你好呀", "删除")
        // Both checks must hold: no row on screen and an empty adapter, so the message is gone
        // from the data and not just hidden.
        idleUntil { rows(main).isEmpty() && list(main)?.adapter?.itemCount == 0 }
        // The backend records the deletion under the pair (1002, 1).
        assertTrue((1002L to 1L) in backend.state.deletedMessages)
    }

    @Test
    fun aFailedSendIsSentAgain() {
        val main = openChatWithXiaoyu()
        // Without the session the backend refuses the send, so the message is marked failed and
        // never stored.
        backend.state.sessions.remove("s-1002")
        main.findViewById<EditText>(R.id.editMessage)!!.setText("晚上好")
        main.findViewById<View>(R.id.sendMessage)!!.performClick()
        idleUntil { failed(main, "晚上好") == true }
        assertTrue(backend.state.messages.none { it.content["text"] == "晚上好" })

        // Restoring the session lets the retry through; tapping the failed mark sends the message
        // again.
        backend.state.sessions["s-1002"] = 1002L
        row(main, "晚上好")!!.findViewById<View>(R.id.msgFailed).performClick()
        idleUntil { backend.state.messages.any { it.content["text"] == "晚上好" } }
        // After a successful resend the message keeps its place after 你好呀 and loses its failed
        // mark.
        idleUntil { rows(main) == listOf("你好呀", "晚上好") && failed(main, "晚上好") == false }
        // One's own message sits on the right: its avatar after its bubble, both clear of the call/gift column.
        val mine = row(main, "晚上好")!!
        // For one's own message, the avatar's left edge lies right of the bubble's left edge.
        assertTrue(mine.findViewById<View>(R.id.msgAvatar).left > mine.findViewById<View>(R.id.msgBody).left)
        val (avatar, column) = listOf(mine.findViewById(R.id.msgAvatar), main.findViewById<View>(R.id.floatGiftButton).parent as View)
            .map { Rect().apply { it.getGlobalVisibleRect(this) } }
        // Global rectangles let the avatar be compared with the column holding floatGiftButton,
        // which is not inside the row.
        assertTrue(avatar.right <= column.left)
        // It shows the signed-in user's picture.
        idleUntil { row(main, "晚上好")?.findViewById<ImageView>(R.id.msgAvatar)?.drawable != null }
    }

    @Test
    fun aPackageLinkIsDownloadedFromTheAppsOwnHostAloneAnotherOpensAsAWebPage() {
        // One link is on the backend's own url; the other is on a separate host.
        val own = backend.url + "files/app-update.apk"
        val foreign = "https://files.example/new.apk"
        synchronized(backend.state) {
            // Both messages are added before the chat opens, so they arrive with the history.
            listOf(own, foreign).forEach { backend.state.messages += Message(backend.state.nextMessageId(), 1, 1001, mapOf("type" to "Text", "text" to it), System.currentTimeMillis()) }
        }
        val main = openChatWithXiaoyu()
        val downloads = shadowOf(main.getSystemService(DownloadManager::class.java))
        // Waiting for the later message means both link rows are bound.
        idleUntil { row(main, foreign) != null }
        row(main, own)!!.findViewById<View>(R.id.msgBody).performClick()
        // Tapping the own-host link queues the first DownloadManager request with exactly that
        // Uri.
        assertEquals(Uri.parse(own), shadowOf(downloads.getRequest(0)).uri)
        row(main, foreign)!!.findViewById<View>(R.id.msgBody).performClick()
        idleUntil { main.supportFragmentManager.fragments.last().tag == "web" }
        // The foreign link opened the web page and added no download, so the count stays at 1.
        assertEquals(1, downloads.requestCount)
    }

    @Test
    fun agreeingToAWeChatExchangeMarksTheRequestAgreed() {
        val request = Message(backend.state.nextMessageId(), 1, 1001, mapOf("type" to "ExchangeWechat"), System.currentTimeMillis())
        synchronized(backend.state) { backend.state.messages += request }
        val main = openChatWithXiaoyu()
        // A lambda, so each call finds the row again after the list rebinds it.
        val agree = { row(main, "对方想和你交换微信")!!.findViewById<Button>(R.id.msgAction) }
        agree().performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<EditText>(R.id.dialogInput) != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.dialogInput).setText("wx_ajie")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { agree().text == "已同意" }
        // After agreeing, the button reads 已同意 and can no longer be pressed.
        assertFalse(agree().isEnabled)
        assertEquals(2, request.status)
    }
}
