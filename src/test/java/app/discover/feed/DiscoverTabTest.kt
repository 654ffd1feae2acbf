/*
 * Robolectric tests that sign a user in, open the discover tab and click views on its feed cards,
 * then check both what the views show and what the test backend stored. Each test instance resets
 * the shared backend and points the app's API base property at it. After each test the started app
 * is closed. Backend answers arrive asynchronously, so each step polls with idleUntil until the
 * expected state appears rather than asserting at once. Cards are found by nickname through
 * card(), which scrolls the list until that card is laid out.
 */
package app.discover.feed

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import app.R
import app.chat.menu.ReportPage
import app.chat.ui.ChatSessionPage
import app.closeStarted
import app.download.CheckInRepository
import app.idleUntil
import app.payment.ChargeVipPage
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.home.MainActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import pub.fury.platform.router.ui.WebPage
import stubs.backend.Backend
import stubs.backend.Feed
import stubs.backend.feedState

/** The discover tab of the started app and its card buttons, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DiscoverTabTest {
    /**
     * JUnit builds a new instance for each test, so every test gets freshly reset backend data.
     * The property is set here, before any test starts the app.
     */
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    /**
     * Looks up the card through card(), which may scroll the list first, and clicks its child with
     * the given id.
     */
    private fun MainActivity.click(nickname: String, id: Int) = card(this, nickname).findViewById<View>(id).performClick()

    @Test
    fun showsTheFeedsAndStoresAThumbUpOnce() {
        val main = startDiscover(backend, 1002)
        val page = discover(main)
        // The first card is the first feed the backend returns, so the card and the view model's
        // list agree at index 0.
        assertEquals("大伟", cards(main)[0].findViewById<TextView>(R.id.feedNickname).text.toString())
        assertEquals("大伟的动态", cards(main)[0].findViewById<TextView>(R.id.feedText).text.toString())
        assertEquals(listOf("大伟", "晓晓", "阿杰", "小雨"), page.viewModel.feeds.value!!.map { it.user.name })

        // Each click waits for the count to change before the next one, so no two thumb-up
        // requests overlap. The shown count goes 0, 1, 0, 1.
        cards(main)[0].findViewById<android.view.View>(R.id.feedThumbUp).performClick()
        idleUntil { cards(main)[0].findViewById<TextView>(R.id.feedLikeCount).text == "1" }
        cards(main)[0].findViewById<android.view.View>(R.id.feedThumbUp).performClick()
        idleUntil { cards(main)[0].findViewById<TextView>(R.id.feedLikeCount).text == "0" }
        cards(main)[0].findViewById<android.view.View>(R.id.feedThumbUp).performClick()
        idleUntil { cards(main)[0].findViewById<TextView>(R.id.feedLikeCount).text == "1" }
        // The first card's author is user 1004. After three toggles the viewer's id is stored
        // once, not twice, although it was added two times.
        assertEquals(setOf(1002L), backend.state.feedState.feeds.first { it.userId == 1004L }.thumbUps)
    }

    @Test
    fun loadsMorePageByPageEachFeedOnce() {
        (201L..221L).forEach { backend.state.feedState.feeds += Feed(it, 1001, "动态$it", emptyList()) }
        val page = discover(startDiscover(backend, 1002))
        val layout = page.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        var loads = 0
        // Counts every emission of the feeds LiveData. Each round compares against the count taken
        // before it, so an immediate first delivery does not matter.
        page.viewModel.feeds.observeForever { loads++ }
        repeat(3) {
            val before = loads
            layout.autoLoadMore()
            // Waits for a new emission and for the layout to settle back to RefreshState.None, so
            // each round starts from an idle layout.
            idleUntil { loads > before && layout.state == RefreshState.None }
        }
        // Exact list equality shows that every backend feed arrived, in backend order, with none
        // repeated across pages.
        assertEquals(backend.state.feedState.feeds.map { it.id }, page.viewModel.feeds.value!!.map { it.id })
    }

    @Test
    fun chatButtonOpensAChatWithTheAuthorBegunIfNone() {
        val main = startDiscover(backend, 1002)
        main.click("大伟", R.id.feedChat)
        // Runs a fixed 40 rounds of 25 ms of main-looper time plus 25 ms of real sleep, about one
        // second of each, so background work can post its result.
        repeat(40) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25)); Thread.sleep(25) }
        val session = opened<ChatSessionPage>(main, "session2")
        // single() fails unless the backend holds exactly one chat between the viewer 1002 and the
        // author 1004.
        val chat = backend.state.chats.single { setOf(it.a, it.b) == setOf(1002L, 1004L) }
        assertEquals(chat.id, session.requireArguments().getParcelable<pub.fury.im.domain.entity.EChat>("chat")!!.id)
    }

    @Test
    fun sayHiButtonGreetsTheAuthorInTheirChat() {
        val main = startDiscover(backend, 1001)
        main.click("大伟", R.id.feedSayHi)
        idleUntil { ShadowToast.showedToast("打招呼成功") }
        // The greeting is expected in chat 3, the fixture chat this test reads for viewer 1001 and
        // the author.
        assertEquals("你好", backend.state.messages.last { it.chatId == 3L }.content["text"])
    }

    @Test
    fun moreMenuFollowsTheAuthorOrReportsThem() {
        val main = startDiscover(backend, 1002)
        main.click("大伟", R.id.feedMore)
        // Item 0 toggles following. The viewer 1002 starts out following 1004, so this click
        // unfollows.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 0, 0L)
        idleUntil { ShadowToast.showedToast("已取消关注") }
        // likes holds (follower, followee) pairs.
        assertTrue((1002L to 1004L) !in backend.state.likes)
        // The view model's copy of the author must also update, not only the backend.
        idleUntil { discover(main).viewModel.feeds.value!!.first { it.user.id == 1004L }.user.isFollowed == false }
        main.click("大伟", R.id.feedMore)
        // Item 1 opens the report page for the card's author.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 0L)
        val report = opened<ReportPage>(main, "report")
        assertEquals(1004L, report.requireArguments().getLong("user_id"))
    }

    @Test
    fun bannerOpensItsLinkAndVideoButtonPlaysTheVideo() {
        backend.state.user(1002).vip = false // a chargeVip link offers the VIP products to a non-VIP
        val main = startDiscover(backend, 1002)
        // The tab opens at the list's top, the banners first, also when they answer after the feeds
        // (played here by the banners' data, put back once the feeds show alone).
        val list = discover(main).requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // The cast lets the test replace the banner value directly. It only works because the
        // repository holds a MutableLiveData.
        val banners = CheckInRepository.bannerLiveData as MutableLiveData<List<AdsItem>>
        idleUntil { banners.value?.isNotEmpty() == true }
        val ads = banners.value
        // Clearing the banners leaves the feeds alone at the top. Putting the saved banners back
        // afterwards plays banners that arrive after the feeds.
        banners.value = emptyList()
        idleUntil { list.getChildAt(0) !is ImageView }
        banners.value = ads
        // The banner must come back as the first child, with its top at the list's top padding,
        // meaning the list is scrolled fully up.
        idleUntil { list.getChildAt(0) is ImageView && list.getChildAt(0).top == list.paddingTop }
        // Prepended at index 0, so after the refresh this video feed is the first card.
        backend.state.feedState.feeds.add(0, Feed(99, 1001, "视频动态", emptyList(), video = "https://img.example/v.mp4"))
        discover(main).viewModel.refresh()
        idleUntil { cards(main).first().findViewById<View>(R.id.feedVideo).visibility == View.VISIBLE }
        cards(main).first().findViewById<View>(R.id.feedVideo).performClick()
        val web = opened<WebPage>(main, "web")
        assertEquals("https://img.example/v.mp4", web.requireArguments().getString("url"))
        // Returns from the web page to the tab, where the banner is still the first child.
        main.supportFragmentManager.popBackStackImmediate()
        list.getChildAt(0).performClick()
        opened<ChargeVipPage>(main, "chargeVip")
    }

    @Test
    fun theBannersChargeLinkDoesNothingForAVip() {
        backend.state.user(1003).vip = true // in teenager mode too, which the charge's result once told as paid
        val main = startDiscover(backend, 1003)
        val list = discover(main).requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        idleUntil { list.getChildAt(0) is ImageView }
        list.getChildAt(0).performClick()
        // One idle pass runs anything the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(main.supportFragmentManager.findFragmentByTag("chargeVip"))
        // No toast, no charge page and no order together show the click had no effect.
        assertTrue(backend.state.orders.isEmpty())
    }
}
