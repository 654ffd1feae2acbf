/*
 * Checks the pop-up cards shown over the home, both when it first shows and after a pause and
 * resume. start() signs a user in locally, registers the session token with the backend, clears
 * the location flag and starts MainActivity. shownTitle and cardButton read the topmost card among
 * the children of android.R.id.content. closeUntil taps 关闭 on each card until the wanted title
 * shows. The tests then tap a card's button and check toasts, backend sets and saved prefs.
 * Pausing and resuming the activity makes the home check its pop-ups again.
 */
package app.playground

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.account.UserSession
import app.closeStarted
import app.core.AppPrefs
import app.idleUntil
import app.startMain
import app.util.AppUi
import com.bxsk.android.features.home.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.backend.meState
import stubs.backend.playground

/** The home's pop-ups, checked when the home shows and again when it comes back. */
@RunWith(RobolectricTestRunner::class)
class HomePopUpsTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    private fun start(userId: Long): ActivityController<MainActivity> {
        // PlaygroundUtils.hasLocation is static, so it is cleared on each start. Otherwise a true
        // value left by the location test would carry over.
        AppUi.init(RuntimeEnvironment.getApplication())
        PlaygroundUtils.hasLocation = false
        UserSession.signIn(userId, "s-$userId")
        // The token given to UserSession is mapped to the same user in the backend, so the app's
        // requests are accepted as that user.
        backend.state.sessions["s-$userId"] = userId
        return startMain()
    }

    /** The title of the pop-up card showing over the home, or null. */
    private fun shownTitle(main: MainActivity): String? {
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        // The card is taken to be the last clickable ViewGroup in the content whose first child is
        // a TextView, and that TextView holds the title. The result is null when no such view is
        // present.
        val card = (0 until content.childCount).map { content.getChildAt(it) }.lastOrNull { it.isClickable && it is ViewGroup && it.getChildAt(0) is TextView }
        return ((card as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.toString()
    }

    private fun cardButton(main: MainActivity, text: String): Button {
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        // Takes the last content child as the card without the checks shownTitle makes, so it
        // expects a card to be on top. It throws if no button there has that text.
        val card = content.getChildAt(content.childCount - 1) as ViewGroup
        return (0 until card.childCount).map { card.getChildAt(it) }.first { it is Button && it.text == text } as Button
    }

    /** Closes pop-ups until the one titled [title] shows. */
    private fun closeUntil(main: MainActivity, title: String) {
        idleUntil { shownTitle(main) != null }
        // Each 关闭 tap is followed by a wait for the next card, so the loop moves through the cards
        // one at a time.
        while (shownTitle(main) != title) {
            cardButton(main, "关闭").performClick()
            idleUntil { shownTitle(main) != null }
        }
    }

    @Test
    fun theCheckInPopUpChecksIn() {
        val main = start(1001).get()
        closeUntil(main, "每日签到")
        cardButton(main, "好的").performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "签到成功" }
        // Tapping 好的 on the check-in card checks 1001 in on the backend and toasts 签到成功.
        assertTrue(1001L in backend.state.meState.checkedToday)
    }

    @Test
    fun theNewbieGiftPopUpTakesTheRewards() {
        val main = start(1002).get()
        closeUntil(main, "新人礼包")
        cardButton(main, "好的").performClick()
        idleUntil { 1002L in backend.state.playground.newbieTaken }
        idleUntil { ShadowToast.getTextOfLatestToast() == "领取成功" }
    }

    @Test
    fun withALocationTheNearbyUsersAreGreeted() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A last known GPS fix must exist, with the provider on, before start, so the home can set
        // hasLocation.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47; time = 1 })
        val controller = start(1001)
        idleUntil { PlaygroundUtils.hasLocation }
        // The pop-ups are checked again on resume, and now that a location is known the
        // nearby-users card can be offered.
        controller.pause().resume()
        closeUntil(controller.get(), "附近的人")
        assertEquals("附近的人", shownTitle(controller.get()))
        cardButton(controller.get(), "好的").performClick()
        // Greeting the nearby users sends 你好，我在你附近 from 1001; the test then requires that at least
        // one such message sits in its chat with 1002.
        idleUntil { backend.state.messages.any { it.fromUserId == 1001L && it.content["text"] == "你好，我在你附近" } }
        val chatWith1002 = backend.state.chats.first { setOf(it.a, it.b) == setOf(1001L, 1002L) }
        assertTrue(backend.state.messages.any { it.chatId == chatWith1002.id && it.fromUserId == 1001L })
    }

    @Test
    fun seenNoticesDoNotComeBackAndACheckInCountsOnce() {
        val controller = start(1003)
        val main = controller.get()
        closeUntil(main, "青少年模式")
        cardButton(main, "好的").performClick()
        closeUntil(main, "开启定位")
        cardButton(main, "关闭").performClick()
        // Acknowledging the teenager notice sets a global pref. Closing the location card stores a
        // per-user timestamp for 1003.
        assertTrue(AppPrefs.prefs().getBoolean("teenager_mode_known", false))
        assertTrue(AppPrefs.of(1003L).getLong("location_alert_show_time", 0L) > 0)
        closeUntil(main, "每日签到")
        // Marking 1003 as checked in before the tap makes the backend reply that today's check-in
        // is already done.
        backend.state.meState.checkedToday += 1003L
        cardButton(main, "好的").performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "今天已经签到过了" }

        while (shownTitle(main) != null) cardButton(main, "关闭").performClick()
        controller.pause().resume()
        idleUntil { shownTitle(main) != null }
        val seen = mutableListOf<String>()
        // Each close is followed by a short sleep and a looper idle, giving the next card time to
        // appear. The titles collected on the second round show that only 新人礼包 comes back.
        while (shownTitle(main) != null) { seen += shownTitle(main)!!; cardButton(main, "关闭").performClick(); Thread.sleep(200); shadowOf(android.os.Looper.getMainLooper()).idle() }
        assertEquals(listOf("新人礼包"), seen)
    }
}
