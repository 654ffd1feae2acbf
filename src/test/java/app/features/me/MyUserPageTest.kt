/*
 * Checks the own user page reached from the me tab's user row: its tab titles, the feed list with
 * its delete popup, the album, the new-feed and bottom-bar links, and the reduced tabs in teenager
 * mode. open() signs in, opens the me tab, clicks the user row and waits until the top fragment is
 * myUserPage with a view. topPage() returns the last fragment of the activity's manager, and the
 * tab pages are found through that fragment's childFragmentManager.
 */
package app.features.me

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.R
import app.closeStarted
import app.features.me.listeners.FeedPage
import app.features.me.listeners.ProfileInfoFragment
import app.idleUntil
import app.signInAndStart
import com.bxsk.android.features.home.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Backend
import stubs.backend.feedState

/** The own user page, opened from the me tab's user row. */
@RunWith(RobolectricTestRunner::class)
class MyUserPageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    private fun open(userId: Long): MainActivity {
        val main = signInAndStart(backend, userId)
        main.router.navigate("/home@me")
        // The user row can only be clicked once the me fragment's view exists.
        idleUntil { main.supportFragmentManager.findFragmentByTag("me")?.view != null }
        main.supportFragmentManager.findFragmentByTag("me")!!.requireView().findViewById<View>(R.id.meUserRow).performClick()
        idleUntil { topPage(main).tag == "myUserPage" && topPage(main).view != null }
        return main
    }

    private fun topPage(main: MainActivity) = main.supportFragmentManager.fragments.last()

    /**
     * Reads every tab's title in order, so a test can compare the whole tab set, including the
     * album count.
     */
    private fun titles(main: MainActivity) = topPage(main).requireView().findViewById<TabLayout>(R.id.myUserTabs).let { tabs ->
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun showsTheFeedsAndTheAlbum() {
        val main = open(1002)
        // For user 1002 the album tab title carries the count 2.
        idleUntil { titles(main) == listOf("动态", "相册(2)", "资料") }
        // single() also checks that there is exactly one feed page child.
        val feeds = topPage(main).childFragmentManager.fragments.filterIsInstance<FeedPage>().single()
        idleUntil { feeds.view?.findViewById<RecyclerView>(R.id.myFeedList)?.childCount == 1 }
        val row = feeds.requireView().findViewById<RecyclerView>(R.id.myFeedList).getChildAt(0)
        assertEquals("阿杰的动态", row.findViewById<TextView>(R.id.myFeedContent).text)

        // The feed's "more" opens its popup; its card closes it and deletes the feed.
        row.findViewById<View>(R.id.myFeedMore).performClick()
        // The feed page keeps its popup in a field, which is how the test reaches it after the
        // click.
        val popup: PopupWindow = feeds.popup!!
        assertEquals(true, popup.isShowing)
        popup.contentView.performClick()
        // Clicking the popup's content must close it and delete the feed, both on screen and in
        // the backend.
        assertEquals(false, popup.isShowing)
        idleUntil { feeds.requireView().findViewById<RecyclerView>(R.id.myFeedList).childCount == 0 }
        assertEquals(false, backend.state.feedState.feeds.any { it.userId == 1002L })

        // The album tab: the count, and the album's two pictures under it.
        topPage(main).requireView().findViewById<TabLayout>(R.id.myUserTabs).getTabAt(1)!!.select()
        // A lambda, so each call looks the album fragment up again; it gives null until that
        // fragment exists and has a view.
        val album = { topPage(main).childFragmentManager.fragments.filterIsInstance<ProfileInfoFragment>().singleOrNull()?.view as ViewGroup? }
        // The album view holds a count label at 0 and a picture container with two children at 1.
        idleUntil { album()?.let { it.childCount == 2 && (it.getChildAt(1) as ViewGroup).childCount == 2 } == true }
        assertEquals("共2张照片", (album()!!.getChildAt(0) as TextView).text)
        val pictures = album()!!.getChildAt(1) as ViewGroup
        idleUntil { (0..1).all { (pictures.getChildAt(it) as ImageView).drawable != null } }
    }

    @Test
    fun newFeedAndBottomBarOpenTheirPages() {
        val main = open(1001)
        topPage(main).requireView().findViewById<View>(R.id.myUserNewFeed).performClick()
        idleUntil { topPage(main).tag == "newFeed" }
        // Pops back to the user page so its bottom bar can be clicked.
        main.supportFragmentManager.popBackStackImmediate()
        topPage(main).requireView().findViewById<View>(R.id.myUserBottomBar).performClick()
        idleUntil { topPage(main).tag == "profile" }
    }

    @Test
    fun teenagerModeHasNoDetailsTabAndNoNewFeed() {
        val main = open(1003)
        // For user 1003 teenager mode is on and only two tabs remain, with no count on the album.
        idleUntil { app.user.UserManager.teenagerMode && titles(main) == listOf("动态", "相册") }
        topPage(main).requireView().findViewById<View>(R.id.myUserNewFeed).performClick()
        // The new-feed link leads to the teenagerIntercept page instead of newFeed.
        idleUntil { topPage(main).tag == "teenagerIntercept" }
    }
}
