/*
 * Tests the new-feed page opened from the discover tab's publish button. Picked pictures or a
 * video are uploaded to the test backend, then publishing saves the feed and closes the page. Each
 * pick first passes a confirm dialog, whose positive button leads to the system picker. The picker
 * is then answered with files written into the cache directory.
 */
package app.discover.feed

import android.app.AlertDialog
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.GridView
import app.R
import app.closeStarted
import app.discover.reward.state.FeedRewardStore
import app.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import stubs.backend.Backend
import stubs.backend.discover
import stubs.backend.feedState
import java.io.File

/** The publish button of the discover tab and the new-feed page it opens: pictures or a video, uploaded, then the feed saved. */
@RunWith(RobolectricTestRunner::class)
class NewFeedPageTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    /**
     * Opens the page as user 1002 and waits for the "newFeed" fragment to be resumed.
     */
    private fun open(): Pair<com.bxsk.android.features.home.MainActivity, NewFeedPage> {
        val main = startDiscover(backend, 1002)
        discover(main).requireView().findViewById<View>(R.id.newFeedBtn).performClick()
        return main to opened(main, "newFeed")
    }

    /**
     * Waits for the dialog to show, then presses its positive button, which leads on to the
     * picker.
     */
    private fun confirm() {
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Writes a small text file so each upload can later be told apart by its content.
     */
    private fun file(main: android.content.Context, name: String, bytes: String) = File(main.cacheDir, name).apply { writeText(bytes) }

    @Test
    fun publishesPicturesUploadedAsPicked() {
        val (main, page) = open()
        val grid = page.requireView().findViewById<GridView>(R.id.newFeedImages)
        // Cell 0 of the image grid starts a pick.
        grid.performItemClick(null, 0, 0L)
        confirm()
        answerPicker(main, Uri.fromFile(file(main, "a.jpg", "AAA")), Uri.fromFile(file(main, "b.jpg", "BBB")))
        // Compares sets, so the check does not depend on upload order. It waits until both files
        // are uploaded and their URLs are in the view model.
        idleUntil { backend.state.discover.uploads.size == 2 && page.viewModel.images.values.map { (it as ImageFeedItem).url }.toSet() == backend.state.discover.uploads.map { it.url }.toSet() }
        // Two picked pictures give three entries in feedList.
        assertEquals(3, page.viewModel.feedList.value!!.size)
        page.requireView().findViewById<EditText>(R.id.newFeedText).setText("周末去爬山")
        page.requireView().findViewById<View>(R.id.newFeedPublish).performClick()
        // The new feed is stored first in the backend's list.
        idleUntil { backend.state.feedState.feeds.first().content == "周末去爬山" }
        val saved = backend.state.feedState.feeds.first()
        assertEquals(1002L, saved.userId)
        // Reading each saved URL back gives "AAA" then "BBB", so the pictures are saved in pick
        // order.
        assertEquals(listOf("AAA", "BBB"), saved.images.map { java.net.URL(it).readText() })
        idleUntil { main.supportFragmentManager.findFragmentByTag("newFeed") == null }
        // Publishing also marks the feed reward as received.
        assertTrue(FeedRewardStore.hasReceived())
    }

    @Test
    fun publishesOneVideo() {
        val (main, page) = open()
        page.requireView().findViewById<View>(R.id.newFeedVideo).performClick()
        confirm()
        answerPicker(main, Uri.fromFile(file(main, "v.mp4", "VVV")))
        // Waits until the single item is a VideoFeedItem with an uploaded URL.
        idleUntil { (page.viewModel.images.values.singleOrNull() as? VideoFeedItem)?.url != null }
        assertEquals(1, page.requireView().findViewById<GridView>(R.id.newFeedVideos).adapter.count)
        page.requireView().findViewById<View>(R.id.newFeedPublish).performClick()
        idleUntil { backend.state.feedState.feeds.first().video != null }
        // The feed's video is the URL of the one upload.
        assertEquals(backend.state.discover.uploads.single().url, backend.state.feedState.feeds.first().video)
    }

    @Test
    fun anEmptyFeedIsRefusedAndThePageStays() {
        val (main, page) = open()
        // Holds the backend feed count before the publish attempt, so the assertion below can show
        // it is unchanged.
        val before = backend.state.feedState.feeds.size
        page.requireView().findViewById<View>(R.id.newFeedPublish).performClick()
        idleUntil { org.robolectric.shadows.ShadowToast.showedToast("动态不能为空") }
        assertEquals(before, backend.state.feedState.feeds.size)
        // The page stays open and no reward is marked.
        assertTrue(main.supportFragmentManager.findFragmentByTag("newFeed") != null && !FeedRewardStore.hasReceived())
    }
}
