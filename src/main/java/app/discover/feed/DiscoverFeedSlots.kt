package app.discover.feed

import android.animation.Animator
import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import app.chat.menu.ReportPage
import app.util.withFeatureCheck
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.discover.FeedsModel
import com.daimajia.androidanimations.library.YoYo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The feed-card click slots of [DiscoverRecommendPage]; each is built with the page and its context. */
abstract class FeedSlot(val page: DiscoverRecommendPage, val context: Context) : (FeedsModel) -> Unit {
    val fragment: DiscoverRecommendPage get() = page
    val router get() = page.navigator

    /** Runs [block] on the main thread, not waiting for it. */
    fun run(block: suspend () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch { block() }
    }
}

/** Owner of the thumb-up and follow jobs of a card. */
class DiscoverRecommendController(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) = run { DiscoverThumbUpTask(this, feed, !feed.liked)() }
}

/** Owner of the chat job of a card. */
class DiscoverRecommendChatClick(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) = run { DiscoverChatTask(this, feed)() }
}

/** Owner of the user-page job of a card: the author's page, where the user may say hi. */
class DiscoverRecommendUserClick(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) = run { SayHiTask(this, feed.user, feed.user)() }
}

/** Thumb-up (or take it back) on a card. */
class ThumbUpListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) = DiscoverRecommendController(page, context)(feed)
}

/** Opens the author's user page. */
class UserAvatarListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) = DiscoverRecommendUserClick(page, context)(feed)
}

/** Says hi to the author (gate 33). */
class SayHiListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) = run { withFeatureCheck(page.activity, 33) { page.viewModel.sayHi(feed.user.id) } }
}

/** Opens the feed's pictures; what the user did there (thumb-up, say hi) comes back to the list. */
class ImageClickListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) {
        router.openForResult<Pair<Boolean, Boolean>>(FeedImageGalleryPage.ROUTE, mapOf("feed" to feed)) { result ->
            if (result != null && result.first != feed.liked) page.viewModel.updateThumbUp(feed.id, result.first)
        }
    }
}

/** The card's more menu: follow the author, or report them (gate 38). */
class MoreActionListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) {
        val items = arrayOf(if (feed.user.isFollowed) "取消关注" else "关注", "举报")
        AlertDialog.Builder(page.requireContext()).setItems(items) { _, which ->
            if (which == 0) run {
                DiscoverRecommendController(page, context).follow(feed.user)
                page.viewModel.refresh()
            }
            else run { withFeatureCheck(page.activity, 38) { ReportPage.open(router, feed.user.name.orEmpty(), feed.user.id) } }
        }.show()
    }
}

/** Plays the feed's video. */
class VideoClickListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) {
        feed.video?.let { router.navigate("web", mapOf("url" to it)) }
    }
}

/** Opens a banner's link. */
class DiscoverAdsController(val page: DiscoverRecommendPage, val context: Context) : (AdsItem) -> Unit {
    val fragment: Fragment get() = page
    override fun invoke(ad: AdsItem) {
        CoroutineScope(Dispatchers.Main).launch { openAd(ad) }
    }
}

/** Hides the "release reward" hint when its bounce ends. */
class ReleaseRewardEndListener(private val page: DiscoverRecommendPage) : YoYo.AnimatorCallback {
    override fun call(animator: Animator?) {
        page.view?.findViewById<View>(app.R.id.releaseFeedReward)?.visibility = View.GONE
    }
}
