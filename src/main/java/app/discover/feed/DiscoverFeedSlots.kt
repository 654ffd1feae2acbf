package app.discover.feed

import android.animation.Animator
import android.content.Context
import android.view.View
import androidx.lifecycle.viewModelScope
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
}

/** Thumb-up (or take it back) on a card, after the login check (gate 37). */
class ThumbUpListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) {
        CoroutineScope(Dispatchers.Main).launch {
            withFeatureCheck(page.activity, 37) {
                page.viewModel.viewModelScope.launch { page.viewModel.thumbUp(!feed.liked, feed.id) }
            }
        }
    }
}

/** Opens the author's user page. */
class UserAvatarListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) {
        page.navigator.navigate("user", mapOf("userInfo" to feed.user))
    }
}

/** Says hi to the author. */
class SayHiListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) = page.viewModel.sayHi(feed.user.id)
}

// The slots below belong to the other jobs of issue 10 (gallery, more actions, chat, video); until they land a click does nothing.
class ImageClickListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) {}
}

class MoreActionListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) {}
}

class DiscoverRecommendController(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) {}
}

class VideoClickListener(page: DiscoverRecommendPage, context: Context) : FeedSlot(page, context) {
    override fun invoke(feed: FeedsModel) {}
}

class DiscoverAdsController(val page: DiscoverRecommendPage, val context: Context) : (AdsItem) -> Unit {
    val fragment: DiscoverRecommendPage get() = page
    override fun invoke(ad: AdsItem) {}
}

/** Hides the "release reward" hint when its bounce ends. */
class ReleaseRewardEndListener(private val page: DiscoverRecommendPage) : YoYo.AnimatorCallback {
    override fun call(animator: Animator?) {
        page.view?.findViewById<View>(app.R.id.releaseFeedReward)?.visibility = View.GONE
    }
}
