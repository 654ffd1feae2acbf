/*
 * Drives the me tab of a signed-in app under Robolectric and checks that its rows, check-in strip,
 * missions, mission bars, ads and menus reach the right pages and backend state. Each test starts
 * through start(), which signs a user in, navigates to /home@me and waits for the seven day cells;
 * closeStarted() tears the app down after each test. The helpers look views up again from the
 * fragment tagged me on every call instead of holding them. opens() clicks a view, waits for a
 * route on top and pops it, so several links can be checked one after another.
 */
package app.features.me

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.closeStarted
import app.features.me.listeners.ProfileEditPage
import app.idleUntil
import app.signInAndStart
import app.mission.ui.MissionAdapter
import app.mission.ui.MissionDividerDecoration
import app.user.UserManager
import app.util.dp
import com.bxsk.android.features.home.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import stubs.backend.Backend
import stubs.backend.Message
import stubs.backend.discover
import stubs.backend.meState

/** The me tab of the started app, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MePageTest {
    /**
     * Property initialisers run once per test instance, so each test starts from a reset shared
     * backend whose URL is set as app.api.base before the test body runs.
     */
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    private fun start(userId: Long): MainActivity {
        val main = signInAndStart(backend, userId)
        main.router.navigate("/home@me")
        // Seven children in the check-in days strip mark the page as loaded; days() gives null
        // until the fragment and its view exist, so the wait does not throw meanwhile.
        idleUntil { days(main)?.childCount == 7 }
        return main
    }

    private fun me(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("me")!!.requireView()

    private fun days(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("me")?.view?.findViewById<LinearLayout>(R.id.meCheckInDays)

    /**
     * The tag of the last fragment in the manager, which the tests treat as the page on top.
     */
    private fun topPage(main: MainActivity) = main.supportFragmentManager.fragments.last().tag

    /** Clicks [view], waits for [route] on top, and goes back. */
    private fun opens(main: MainActivity, view: View, route: String) {
        view.performClick()
        idleUntil { topPage(main) == route }
        // Pops synchronously, so the me page is back on top before the next click.
        main.supportFragmentManager.popBackStackImmediate()
    }

    @Test
    fun profileAvatarAndUserRowOpenTheirPages() {
        val main = start(1001)
        idleUntil { me(main).findViewById<TextView>(R.id.meNickname).text == "小雨" }
        idleUntil { me(main).findViewById<ImageView>(R.id.meAvatar).drawable != null }
        opens(main, me(main).findViewById(R.id.meProfileRow), "profile")
        opens(main, me(main).findViewById(R.id.meAvatar), "myUserPage")
        opens(main, me(main).findViewById(R.id.meUserRow), "myUserPage")
    }

    /**
     * Native graphics mode makes bitmaps hold drawn pixels, which avatarColour needs to read the
     * avatar's colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSavedNicknameAndAvatarShowOnComingBackInAChatAndAfterANewStart() {
        val main = start(1002)
        idleUntil { me(main).findViewById<TextView>(R.id.meNickname).text == "阿杰" }
        me(main).findViewById<View>(R.id.meProfileRow).performClick()
        // A filled slogan field is taken as the sign that the profile page has loaded.
        idleUntil { main.supportFragmentManager.findFragmentByTag("profile")?.view?.findViewById<TextView>(R.id.sloganEdit)?.text?.isNotEmpty() == true }
        val profile = main.supportFragmentManager.findFragmentByTag("profile") as ProfileEditPage
        profile.requireView().findViewById<View>(R.id.avatar).performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("pickPhoto") != null }
        val picked = File(main.cacheDir, "picked_1.png")
        // A 16 x 16 solid green PNG, so the avatar drawn later in the chat can be recognised by
        // the colour of a single pixel.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            .also { b -> picked.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Hands the picked file's path back to the pickPhoto page as its result.
        main.router.onAction(main.supportFragmentManager.findFragmentByTag("pickPhoto")!!, picked.path)
        idleUntil { backend.state.discover.uploads.isNotEmpty() }
        // single() also checks that exactly one upload took place.
        val url = backend.state.discover.uploads.single().url
        idleUntil { ProfileEditPage.getViewModel(profile).userInfoRich.value?.avatar == url }
        profile.requireView().findViewById<EditText>(R.id.nicknameEdit).setText("阿杰哥")
        profile.requireView().findViewById<View>(R.id.saveProfile).performClick()
        idleUntil { backend.state.user(1002).nickname == "阿杰哥" }

        // Back on the me tab, the saved nickname must show without a new start.
        main.supportFragmentManager.popBackStackImmediate()
        idleUntil { me(main).findViewById<TextView>(R.id.meNickname).text == "阿杰哥" }
        assertEquals(url, UserManager.currentUser()!!.avatar)
        // A chat opened afterwards shows the new picture beside one's own message.
        synchronized(backend.state) { backend.state.messages += Message(backend.state.nextMessageId(), 1, 1002, mapOf("type" to "Text", "text" to "在呢"), 4) }
        main.router.navigate("/home@chat")
        idleUntil { (main.findViewById<RecyclerView>(R.id.chatList)?.childCount ?: 0) > 0 }
        main.findViewById<RecyclerView>(R.id.chatList)!!.getChildAt(0).performClick()
        // The avatar beside the message must turn green, meaning it draws the uploaded picture.
        idleUntil { avatarColour(main, "在呢") == Color.GREEN }
        // Clears UserManager.userProps before the second start, so what that start shows must come
        // from what it loads.
        UserManager.userProps = null
        val again = start(1002)
        idleUntil { me(again).findViewById<TextView>(R.id.meNickname).text == "阿杰哥" && UserManager.currentUser()?.avatar == url }
    }

    /** The colour drawn at the middle of the avatar beside the message [text] of the open chat. */
    private fun avatarColour(main: MainActivity, text: String): Int? {
        // Returns null while the message list, the matching row or a laid-out avatar (width above
        // 0) is missing, so idleUntil keeps waiting instead of failing.
        val rows = main.findViewById<RecyclerView>(R.id.recyclerView) ?: return null
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.msgText).text == text }
        val avatar = row?.findViewById<View>(R.id.msgAvatar)?.takeIf { it.width > 0 } ?: return null
        // Draws the avatar into an offscreen bitmap of its own size and reads the centre pixel;
        // for a 48 x 48 view that is (24, 24).
        return Bitmap.createBitmap(avatar.width, avatar.height, Bitmap.Config.ARGB_8888).also { avatar.draw(Canvas(it)) }.getPixel(avatar.width / 2, avatar.height / 2)
    }

    @Test
    fun checksInOnceAndTheMissionIsDone() {
        val main = start(1001)
        val missions = me(main).findViewById<RecyclerView>(R.id.meMissions).adapter as MissionAdapter
        // Waits for all three missions; the first must stay incomplete until the check-in.
        idleUntil { missions.missions.size == 3 }
        assertEquals(false, missions.missions[0].completed)
        me(main).findViewById<View>(R.id.meCheckIn).performClick()
        // The first day cell changes to its checked text once the check-in is saved.
        idleUntil { (days(main)!!.getChildAt(0) as TextView).text == "第1天\n已签" }
        assertEquals("今日已签到", me(main).findViewById<TextView>(R.id.meCheckIn).text)
        idleUntil { missions.missions[0].completed }
        // Exactly one user, 1001, is recorded as checked in today.
        assertEquals(setOf(1001L), backend.state.meState.checkedToday)

        days(main)!!.getChildAt(0).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "第1天：10金币（已签到）" }
        // Makes the button clickable again before clicking, so a second check-in is tried even if
        // the page turned clicks off after the first.
        me(main).findViewById<View>(R.id.meCheckIn).let { it.isClickable = true; it.performClick() }
        idleUntil { ShadowToast.getTextOfLatestToast() == "今天已经签到过了" }
        // The refused second attempt leaves the user's check-in day count at 1.
        assertEquals(1, backend.state.meState.checkInDays[1001L])
    }

    @Test
    fun missionBarIsSixDpHighThroughEachRow() {
        val main = start(1001)
        val list = me(main).findViewById<RecyclerView>(R.id.meMissions)
        idleUntil { list.childCount == 3 && list.getChildAt(1).top == 0 }
        val bars = mutableListOf<RectF>()
        // A canvas that records every drawRect call instead of drawing, so the decoration's bars
        // can be measured.
        val canvas = object : Canvas() {
            override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
                bars += RectF(left, top, right, bottom)
            }
        }
        // The rows sit 10 px lower, so the bar must move with them and keep its height.
        (0 until 3).forEach { list.getChildAt(it).offsetTopAndBottom(10) }
        MissionDividerDecoration().onDraw(canvas, list, RecyclerView.State())
        val row = list.getChildAt(1)
        assertEquals(3, bars.size)
        assertEquals(dp(6).toFloat(), bars[1].height(), 0.01f)
        // The bar's top is the 10 px shift plus 0.58 of the room left under a 6 dp bar; for a 100
        // px row with dp(6) = 6 px that is 10 + 94 * 0.58 = 64.52.
        assertEquals(10 + (row.height - dp(6)) * 0.58f, bars[1].top, 0.01f)
        // The first bar starts at the horizontal centre of the first row.
        assertEquals(list.getChildAt(0).let { it.left + it.width / 2f }, bars[0].left, 0.01f)
    }

    @Test
    fun floatingAdAdImageAndMenuOpenTheirLinks() {
        backend.state.user(1002).vip = false // a chargeVip link offers the VIP products to a non-VIP
        val main = start(1002)
        val fab = me(main).findViewById<View>(R.id.meAdFab)
        idleUntil { fab.visibility == View.VISIBLE }
        opens(main, fab, "chargeVip")
        val ads = me(main).findViewById<LinearLayout>(R.id.meAds)
        // Waits for the single ad image.
        idleUntil { ads.childCount == 1 }
        opens(main, ads.getChildAt(0), "chargeVip")
        val menus = me(main).findViewById<LinearLayout>(R.id.meMenus)
        idleUntil { menus.childCount == 2 }
        // The second of the two menu entries is the one checked, and it opens the web page.
        assertEquals("帮助中心", (menus.getChildAt(1) as TextView).text)
        opens(main, menus.getChildAt(1), "web")
    }
}
