/*
 * Tests one feature of ChatSessionPage per test. Each test signs a user in, starts MainActivity
 * and opens a chat through the router. It then clicks views and polls the page, dialogs, toasts or
 * backend.state until the expected change appears. start waits until Im has refetched its chat
 * list and UserManager holds the signed-in user's props, and open waits for the session2
 * fragment's view. reset puts back the state that outlives a test: the billing answer, CallState,
 * the user props and the started activities.
 */
package app.chat.ui

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.account.UserSession
import app.closeStarted
import app.idleUntil
import app.startMain
import app.user.UserManager
import app.util.AppUi
import com.bxsk.android.features.home.MainActivity
import im.Im
import im.call.CallState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import pb.Conversation
import pb.Session
import pb.User
import pub.fury.im.domain.entity.LockInfo
import stubs.backend.Backend
import stubs.backend.Message
import stubs.backend.Report
import stubs.backend.session
import stubs.billing.BillingSdk
import java.io.File

/** The chat session page of the started app, against the backend stand-in: one test a job. */
@RunWith(RobolectricTestRunner::class)
class ChatSessionPageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }
    /**
     * start sets controller. main reads through it on each access, so after recreate() it returns
     * the new activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    @After
    fun reset() {
        // Each test begins with billing answering unpaid.
        BillingSdk.answerPaidInTest(false)
        // true is the value under which the call button shows; the video call test sets it to
        // false.
        CallState.state.value = true
        // The account outlives a test (a user made VIP here would skip another test's charge).
        UserManager.userProps = null
        closeStarted()
    }

    private fun start(userId: Long): MainActivity {
        // These are the same steps as signInAndStart, done here by hand so the old chat list can
        // be captured before the app starts.
        AppUi.init(RuntimeEnvironment.getApplication())
        UserSession.signIn(userId, "s-$userId")
        backend.state.sessions["s-$userId"] = userId
        // The IM layer outlives a test: its chats from before are stale until fetched again.
        val stale = Im.chats().list.value
        controller = startMain()
        // !== compares identity, so the wait ends only once Im publishes a new list object, and
        // never on the stale one still held.
        idleUntil { Im.chats().list.value !== stale && (main.findViewById<RecyclerView>(R.id.chatList)?.childCount ?: 0) > 0 }
        // Tests that depend on VIP status or charges read userProps, so the props must belong to
        // this user before the test acts.
        idleUntil { UserManager.userProps?.userId == userId }
        return main
    }

    /** Signs [userId] in and opens their chat [chatId] through the router, as the chat list does. */
    private fun open(userId: Long, chatId: Long): ChatSessionPage {
        start(userId)
        // The Chat passed is taken from Im's freshly fetched list; first() throws if chatId is not
        // among the user's chats.
        main.router.navigate("session2", mapOf("chat" to Im.chats().list.value!!.first { it.id == chatId }))
        idleUntil { page()?.view != null }
        return page()!!
    }

    /**
     * Null while no fragment with this tag is added, because the cast targets a nullable type.
     */
    private fun page(tag: String = "session2") = main.supportFragmentManager.findFragmentByTag(tag) as ChatSessionPage?

    private fun ChatSessionPage.view(id: Int) = requireView().findViewById<View>(id)!!

    /**
     * Throws unless the view is a TextView; EditText counts as one.
     */
    private fun ChatSessionPage.text(id: Int) = (view(id) as TextView).text.toString()

    /**
     * Returns false, rather than throwing, when the page has no view or the id is absent.
     */
    private fun ChatSessionPage.shown(id: Int) = view?.findViewById<View>(id)?.visibility == View.VISIBLE

    /** Opens the "more" popup and taps the item of [index]. */
    private fun ChatSessionPage.more(index: Int) {
        view(R.id.more).performClick()
        // The item tapped is at the position of index in MoreMenuItems, so tests name items by
        // their index value, not by their place in the popup.
        idleUntil { popupWindow?.isShowing == true }
        (popupWindow!!.contentView as LinearLayout).getChildAt(MoreMenuItems.indexOfFirst { it.first == index }).performClick()
    }

    /**
     * Only a dialog still showing counts, so a dismissed earlier one does not satisfy a wait.
     */
    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    private fun send(page: ChatSessionPage, text: String) {
        (page.view(R.id.editMessage) as EditText).setText(text)
        page.view(R.id.sendMessage).performClick()
    }

    /**
     * The filtered list is taken under the lock, so a test can go through it while the backend
     * keeps adding messages.
     */
    private fun messages(chatId: Long, type: String) = synchronized(backend.state) {
        backend.state.messages.filter { it.chatId == chatId && it.content["type"] == type }
    }

    @Test
    fun opensASessionFromTheChatList() {
        backend.state.sessions["s-1002"] = 1002L
        start(1001)
        main.findViewById<RecyclerView>(R.id.chatList)!!.getChildAt(0).performClick()
        idleUntil { page()?.view != null }
        val page = page()!!
        assertEquals("阿杰", page.text(R.id.title))
        // All three badges must be shown for this user.
        assertEquals(listOf(true, true, true), listOf(R.id.vipTag, R.id.humanAuthIcon, R.id.realNameAuthIcon).map { page.shown(it) })
        assertEquals("在线", page.text(R.id.state))
        assertTrue(page.childFragmentManager.findFragmentById(R.id.messageContainer) is ChatMessageFragment)
        // The background image loads later, so its drawable is awaited.
        idleUntil { (page.view(R.id.messageContentBg) as ImageView).drawable != null }
    }

    @Test
    fun opensASessionFromTheChatsProtocolBytes() {
        start(1001)
        // The Chat carries only the other user's id and VIP flag; the page works out chat 1 and
        // the title from them.
        val chat = Conversation.Chat.newBuilder().setUser(User.UserInfo.newBuilder().setUserId(1002L).setIsVip(true)).build()
        // The chat is passed as protobuf bytes to the "session" route, not to session2.
        main.router.navigate("/home@chat/session", mapOf("chat" to chat.toByteArray()))
        idleUntil { page("session")?.view != null }
        assertEquals("阿杰", page("session")!!.text(R.id.title))
        assertEquals(1L, page("session")!!.chatId)
    }

    @Test
    fun sendsAText() {
        val page = open(1001, 1)
        // The send button shows only while the input holds text, and it hides again once the send
        // clears the input.
        assertEquals(false, page.shown(R.id.sendMessage))
        (page.view(R.id.editMessage) as EditText).setText("晚上好")
        assertEquals(true, page.shown(R.id.sendMessage))
        page.view(R.id.sendMessage).performClick()
        idleUntil { messages(1, "Text").any { it.content["text"] == "晚上好" } }
        assertEquals("", page.text(R.id.editMessage))
        assertEquals(false, page.shown(R.id.sendMessage))
        // The other side then seems to type (mock typing).
        idleUntil { page.text(R.id.state) == "对方正在输入…" }
    }

    @Test
    fun waitsForAReplyAndHidesTheHintWhenOneComes() {
        val page = open(1004, 3)
        // Chat 3 starts without a reply for 1004, so the hint shows.
        idleUntil { page.shown(R.id.waitForReply) }
        synchronized(backend.state) {
            // The reply from 1001 and 1001's acceptance are made in one locked block, so the app
            // reads both together.
            backend.state.messages += Message(backend.state.nextMessageId(), 3, 1001, mapOf("type" to "Text", "text" to "嗨"), 9)
            backend.state.chats.first { it.id == 3L }.acceptedBy += 1001L
        }
        idleUntil { !page.shown(R.id.waitForReply) }
    }

    @Test
    fun restoresTheSessionWhenTheActivityIsMadeAgain() {
        open(1001, 1)
        // recreate() destroys and remakes the activity; main and page() then refer to the new
        // instances.
        controller.recreate()
        // The restored page must come back with the same chat without any new navigation.
        idleUntil { page()?.view != null && page()!!.text(R.id.title) == "阿杰" }
        assertEquals(1L, page()!!.chatId)
    }

    @Test
    fun reportsTheUserFromTheMoreMenu() {
        val page = open(1001, 1)
        page.more(1)
        // The report dialog offers four reasons; item 1 is stored as 骚扰谩骂.
        idleUntil { dialog()?.listView?.adapter?.count == 4 }
        dialog()!!.listView.performItemClick(null, 1, 0L)
        idleUntil { synchronized(backend.state) { backend.state.session.reports.isNotEmpty() } }
        assertEquals(Report(1001L, 1002L, "骚扰谩骂"), backend.state.session.reports.single())
        idleUntil { ShadowToast.getTextOfLatestToast() == "举报成功" }
    }

    @Test
    fun blocksAndUnblocksFromTheMoreMenu() {
        val page = open(1001, 1)
        // Item 3 blocks after a confirmation and item 2 unblocks without one. A send while blocked
        // is refused with a toast, while the same text sent after unblocking is stored.
        page.more(3)
        idleUntil { dialog()?.getButton(DialogInterface.BUTTON_POSITIVE) != null }
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { synchronized(backend.state) { (1001L to 1002L) in backend.state.session.blocks } }
        send(page, "还在吗")
        // showedToast checks every toast shown so far, not only the latest.
        idleUntil { ShadowToast.showedToast("你们之间有拉黑，消息发不出去") }
        page.more(2)
        idleUntil { synchronized(backend.state) { backend.state.session.blocks.isEmpty() } }
        send(page, "还在吗")
        idleUntil { messages(1, "Text").any { it.content["text"] == "还在吗" } }
    }

    @Test
    fun editsTheRemarkFromTheMoreMenu() {
        val page = open(1001, 1)
        page.more(4)
        idleUntil { dialog()?.findViewById<EditText>(R.id.dialogInput) != null }
        dialog()!!.findViewById<EditText>(R.id.dialogInput).setText("杰哥")
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The remark replaces the title at once and is stored under the pair (1001, 1002).
        idleUntil { page.text(R.id.title) == "杰哥" }
        assertEquals("备注修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("杰哥", backend.state.session.remarks[1001L to 1002L])
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun masksALockedChatAndUnlocksItForAVip() {
        val page = open(1004, 4)
        idleUntil { page.shown(R.id.freeChatMask) }
        assertEquals("绑定账号后即可免费聊天", page.text(R.id.freeChatMaskTip))
        // The mask lies over the input and action area only, the conversation above it in sight;
        // no button drawn over the mask hides part of its tip.
        val (tip, buttons, mask, inputArea) = listOf(page.view(R.id.freeChatMaskTip), page.view(R.id.floatGiftButton).parent as View,
            page.view(R.id.freeChatMask), page.view(R.id.inputAndActionArea)).map { Rect().apply { it.getGlobalVisibleRect(this) } }
        // getGlobalVisibleRect gives screen coordinates, so views under different parents compare
        // directly.
        assertEquals(inputArea, mask)
        assertTrue(mask.contains(tip))
        assertFalse(Rect.intersects(tip, buttons))
        idleUntil { (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView as? TextView)?.text == "点击解锁，继续畅聊" }
        idleUntil { (page.view(R.id.freeChatMaskBgBlur) as ImageView).drawable != null }
        // The input is disabled while the chat is locked.
        assertEquals(false, page.view(R.id.editMessage).isEnabled)
        // Billing is set to answer paid before the purchase dialog opens, so buying a product
        // unlocks the chat.
        BillingSdk.answerPaidInTest(true)
        page.view(R.id.freeChatMaskTip).performClick()
        idleUntil { dialog()?.findViewById<ListView>(R.id.vipProducts)?.adapter?.count == 2 }
        // The user sends the moment the page shows the chat unlocked, before the chat list's next refresh.
        val sendOnUnlock = object : Observer<LockInfo?> {
            override fun onChanged(value: LockInfo?) {
                // The observer removes itself first, so the send happens once, at the first
                // unlocked value.
                if (value?.locked == false) page.chatViewModel().lockInfo.removeObserver(this).also { send(page, "解锁了") }
            }
        }
        // observeForever needs no lifecycle owner and stays active while the purchase dialog
        // covers the page.
        page.chatViewModel().lockInfo.observeForever(sendOnUnlock)
        dialog()!!.findViewById<ListView>(R.id.vipProducts).performItemClick(null, 0, 0L)
        idleUntil { !page.shown(R.id.freeChatMask) }
        assertEquals(true, page.view(R.id.editMessage).isEnabled)
        // An empty lockedFor shows that the backend itself lifted the lock, not only the page.
        assertTrue(backend.state.chats.first { it.id == 4L }.lockedFor.isEmpty())
        // The message sent at the moment of unlocking must reach the backend and not be refused by
        // a stale lock.
        idleUntil { messages(4, "Text").any { it.content["text"] == "解锁了" } }
    }

    @Test
    fun asksToBecomeVipWhenTheChatGetsAVipLock() {
        val page = open(1001, 1)
        // Waiting for the first lock info makes the lock added below a change, not the starting
        // value.
        idleUntil { page.chatViewModel().lockInfo.value != null }
        // Adding 1001 to lockedFor locks chat 1 for that user in the backend; the page must notice
        // without being reopened.
        synchronized(backend.state) { backend.state.chats.first { it.id == 1L }.lockedFor += 1001L }
        idleUntil { page.shown(R.id.freeChatMask) && dialog() != null }
        assertEquals("开通会员即可畅聊", shadowOf(dialog()).message)
    }

    @Test
    fun showsTheFreeCallsLeftByTheCallButtonForAWhile() {
        val page = open(1001, 1)
        idleUntil { page.shown(R.id.freeCallDurationView) }
        assertEquals("你有3次免费通话", page.text(R.id.freeCallDurationView))
        // The hint hides by itself after a while.
        idleUntil { !page.shown(R.id.freeCallDurationView) }
    }

    @Test
    fun placesAVideoCallAndHidesTheCallButtonDuringACall() {
        // Both permissions are granted beforehand, so no permission prompt stands between the
        // choice and the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, CAMERA)
        val page = open(1001, 1)
        page.view(R.id.callFab).performClick()
        idleUntil { dialog()?.listView?.adapter?.count == 2 }
        // Item 1 of the two-item dialog is the video call, as the call page's text then confirms.
        dialog()!!.listView.performItemClick(null, 1, 0L)
        idleUntil { main.supportFragmentManager.findFragmentByTag("call")?.view != null }
        assertTrue((main.supportFragmentManager.findFragmentByTag("call")!!.requireView() as TextView).text.contains("video = true"))
        // While the call page is open, CallState is false.
        assertEquals(false, CallState.state.value)
        main.onBackPressed()
        // Back on the session the call button returns; setting CallState to false from outside
        // then hides it, so the button follows CallState.
        idleUntil { page()?.view != null && page()!!.shown(R.id.callFab) }
        CallState.state.value = false
        idleUntil { !page()!!.shown(R.id.callFab) }
    }

    @Test
    fun sendsTheWeChatGuideFromTheFadedInButton() {
        val page = open(1001, 1)
        // wxFab appears only some time after the page opens, so it is awaited.
        idleUntil { page.shown(R.id.wxFab) }
        page.view(R.id.wxFab).performClick()
        idleUntil { messages(1, "ExchangeWechatGuide").isNotEmpty() }
        idleUntil { !page.shown(R.id.wxFab) }
    }

    @Test
    fun sendsAWeChatExchangeRequest() {
        val page = open(1001, 1)
        page.view(R.id.exWeChat).performClick()
        idleUntil { dialog()?.findViewById<EditText>(R.id.dialogInput) != null }
        dialog()!!.findViewById<EditText>(R.id.dialogInput).setText("wx_xiaoyu")
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { messages(1, "ExchangeWechat").isNotEmpty() }
        // The payload is Base64-encoded protobuf; flag 0 is Base64.DEFAULT.
        val sent = Session.Chat2CT_ExchangeWechat.parseFrom(Base64.decode(messages(1, "ExchangeWechat").single().content["payload"] as String, 0))
        assertEquals("wx_xiaoyu", sent.wechat)
        // After the request is sent, exLocation is not shown.
        assertEquals(false, page.shown(R.id.exLocation))
    }

    @Test
    fun putsAQuickReplyIntoTheInput() {
        val page = open(1001, 1)
        page.view(R.id.quickReply).performClick()
        // There are three quick replies. Item 1 only fills the input, without sending, which makes
        // the send button show.
        idleUntil { dialog()?.listView?.adapter?.count == 3 }
        dialog()!!.listView.performItemClick(null, 1, 0L)
        idleUntil { page.text(R.id.editMessage) == "在忙吗？" }
        assertEquals(true, page.shown(R.id.sendMessage))
    }

    /** Taps the photo button and picks [file] in the system's picker. */
    private fun pickPhoto(page: ChatSessionPage, file: File) {
        page.view(R.id.sendPhoto).performClick()
        // The picker is started for a result; the test answers it with the file's Uri.
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // receiveResult delivers RESULT_OK with the file Uri, as if the file had been chosen in
        // the picker.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sendsAPhotoCompressed() {
        val page = open(1001, 1)
        val photo = File(main.cacheDir, "photo.png")
        // A 2000×1000 red bitmap, saved as PNG at quality 100.
        val bitmap = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        pickPhoto(page, photo)
        idleUntil { messages(1, "Image").isNotEmpty() }
        // The Image message's payload is the path of the file that was sent.
        val sent = File(messages(1, "Image").single().content["payload"] as String)
        assertTrue(sent.name.endsWith(".jpg"))
        // inJustDecodeBounds reads only the width and height, without decoding pixels.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        sent.inputStream().use { BitmapFactory.decodeStream(it, null, size) }
        // 2000×1000 arrives as 1000×500: halved on both sides with the 2:1 shape kept, and written
        // as a .jpg file.
        assertEquals(1000 to 500, size.outWidth to size.outHeight)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tellsWhenAPhotoCannotBeCompressed() {
        val page = open(1001, 1)
        // A text file cannot be decoded as an image, so processing fails, a toast says so and no
        // Image message is stored.
        val notAPhoto = File(main.cacheDir, "notes.txt").apply { writeText("不是图片") }
        pickPhoto(page, notAPhoto)
        idleUntil { ShadowToast.getTextOfLatestToast() == "图片处理失败" }
        assertTrue(messages(1, "Image").isEmpty())
    }
}
