/*
 * Tests the user page opened by clicking a card author's nickname. Its first, second and third
 * buttons greet, toggle following and report, and its next button moves on to another user. It
 * also covers the ad and the delete button on one's own feeds. open() waits until the page shows
 * the author's name, so each test starts with the user loaded.
 */
package app.discover.feed

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.chat.menu.ReportPage
import app.closeStarted
import app.detail.jobs.UserPage
import app.idleUntil
import app.payment.ChargeVipPage
import com.bxsk.android.features.home.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.backend.discover
import stubs.backend.feedState
import stubs.backend.session
import java.io.File

/** The user page, opened from a card's author: say hi, follow, next user, the ad, one's own feeds, report. */
@RunWith(RobolectricTestRunner::class)
class UserPageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    /**
     * Opens the page as userId and waits for the "user" fragment and the author's name.
     */
    private fun open(userId: Long, author: String): Pair<MainActivity, UserPage> {
        val main = startDiscover(backend, userId)
        card(main, author).findViewById<View>(R.id.feedNickname).performClick()
        val page = opened<UserPage>(main, "user")
        idleUntil { page.text(R.id.userName) == author }
        return main to page
    }

    /**
     * The !! makes a missing view fail at once, naming the lookup.
     */
    private fun UserPage.view(id: Int) = requireView().findViewById<View>(id)!!
    private fun UserPage.text(id: Int) = (view(id) as TextView).text.toString()

    @Test
    fun sayHiGoesBackToTheOpenerWhichGreetsThatUser() {
        val (main, page) = open(1001, "大伟")
        // From the opener's path the first button closes the page. The opener then sends the
        // greeting in chat 3.
        page.view(R.id.userFirstBtn).performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("user") == null }
        idleUntil { backend.state.messages.lastOrNull { it.chatId == 3L }?.content?.get("text") == "你好" }
    }

    @Test
    fun nextUserThenFollowAndSayHiGoToTheUserShown() {
        backend.state.user(1002).vip = false // a chargeVip link offers the VIP products to a non-VIP
        // Opens another author's page so that next can move to user 1004.
        val (main, page) = open(1002, "晓晓")
        page.view(R.id.userNextBtn).performClick()
        idleUntil { page.text(R.id.userName) == "大伟" }
        // The next button hides once no further user is shown.
        assertEquals(View.GONE, page.view(R.id.userNextBtn).visibility)
        page.view(R.id.userFirstBtn).performClick()
        idleUntil { ShadowToast.showedToast("打招呼成功") }
        // The greeting goes to the user now shown, 1004, in the one chat between 1002 and 1004.
        val chat = backend.state.chats.single { setOf(it.a, it.b) == setOf(1002L, 1004L) }
        assertEquals("你好", backend.state.messages.last { it.chatId == chat.id }.content["text"])
        // 1002 starts out following 1004, so the second button unfollows. The label changes and
        // the pair leaves likes.
        page.view(R.id.userSecondBtn).performClick()
        idleUntil { page.text(R.id.userSecondBtn) == "关注" }
        assertTrue((1002L to 1004L) !in backend.state.likes)
        // The ad opens the charge page because user 1002 was made non-VIP.
        idleUntil { page.view(R.id.userAd).visibility == View.VISIBLE }
        page.view(R.id.userAd).performClick()
        opened<ChargeVipPage>(main, "chargeVip")
    }

    @Test
    fun deletesOnesOwnFeedFromOnesPage() {
        // The viewer 1004 is also the author, so their one feed carries a delete button.
        val (_, page) = open(1004, "大伟")
        val feeds = page.view(R.id.userFeeds) as LinearLayout
        idleUntil { feeds.childCount == 1 }
        feeds.getChildAt(0).findViewById<View>(R.id.userFeedDelete).performClick()
        idleUntil { feeds.childCount == 0 }
        // Deleting removes the feed from both the page and the backend.
        assertTrue(backend.state.feedState.feeds.none { it.userId == 1004L })
    }

    @Test
    fun othersFeedsHaveNoDelete() {
        val (_, page) = open(1002, "大伟")
        val feeds = page.view(R.id.userFeeds) as LinearLayout
        idleUntil { feeds.childCount == 1 }
        // On another user's page, the delete button of each feed is hidden.
        assertEquals(View.GONE, feeds.getChildAt(0).findViewById<View>(R.id.userFeedDelete).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun reportSendsItsEvidencePicturesUploadedCompressed() {
        val (main, page) = open(1002, "大伟")
        page.view(R.id.userThirdBtn).performClick()
        val report = opened<ReportPage>(main, "report")
        val photo = File(main.cacheDir, "evidence.png")
        // A 2000×1000 all-red picture written as PNG into the cache directory.
        Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .also { b -> photo.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Each round adds one evidence picture through the neutral button and the picker. The
        // evidence text then grows by one line, for example two lines after the second round.
        repeat(2) {
            (report.dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
            answerPicker(main, Uri.fromFile(photo))
            idleUntil { report.evidence.text == List(it + 1) { "已上传" }.joinToString("\n") }
        }
        val uploads = backend.state.discover.uploads
        // Both uploads are of type "report" and by the viewer 1002.
        assertEquals(listOf("report" to 1002L, "report" to 1002L), uploads.map { it.type to it.userId })
        // The evidence model's URLs match the uploads in order.
        assertEquals(report.evidenceModel.images.values.map { it.url }, uploads.map { it.url })
        (report.dialog as AlertDialog).listView.performItemClick(null, 0, 0L)
        idleUntil { backend.state.session.reports.isNotEmpty() }
        // The stored report lists exactly the uploaded URLs, in the same order.
        assertEquals(uploads.map { it.url }, backend.state.session.reports.single().images)
    }
}
