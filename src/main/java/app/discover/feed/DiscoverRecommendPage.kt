package app.discover.feed

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.R
import app.common.SvgaHelper
import app.core.ui.buildRefreshHeader
import app.util.dp as dpToPx
import app.util.withFeatureCheck
import app.discover.reward.state.FeedRewardStore
import com.airbnb.epoxy.EpoxyController
import com.bxsk.android.features.discover.DiscoverFeedController
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.opensource.svgaplayer.SVGAImageView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import core.ui.config.AppFlags
import core.ui.page.refresh.RefreshListPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pub.fury.lib.meta.Failure

/**
 * Discover page listing recommended feeds in an `EpoxyRecyclerView`, with
 * pull-to-refresh and load-more through `SmartRefreshLayout`.
 */
class DiscoverRecommendPage : RefreshListPage() {
    override val layoutId = R.layout.page_discover_follow

    /** ViewModel holding the recommended feeds. */
    internal val viewModel: DiscoverRecommendViewModel by viewModels()

    private val newFeedBtn: SVGAImageView? get() = view?.findViewById(R.id.newFeedBtn)
    private val releaseFeedReward: View get() = requireView().findViewById(R.id.releaseFeedReward)

    /** Reference to the "release reward" hint animation; stopped in [onDestroyView]. */
    private var rewardAnimation: YoYo.YoYoString? = null

    /** Loads the first page. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.refresh()
    }

    /** Provide a [ClassicsFooter] for the load-more indicator. */
    override fun createRefreshFooter(): RefreshFooter = ClassicsFooter(context)

    /** Header for the pull-to-refresh indicator. */
    override fun createRefreshHeader(): RefreshHeader = buildRefreshHeader(context)

    /**
     * Stop the hint animation and the "new feed" SVGA button, and release the
     * feed controller listeners.
     */
    override fun onDestroyView() {
        // Stopping and then clearing the reference means a repeated call skips the stop.
        rewardAnimation?.stop()
        rewardAnimation = null
        newFeedBtn?.stopAnimation()
        // Release the controller's click listeners.
        try {
            (controller as DiscoverFeedController).apply {
                thumbupClick = null
                imageClick = null
                userAvatarClick = null
                onSayHiClick = null
                onChatClick = null
                onMoreActionClick = null
                onBannerClick = null
                onVideoClick = null
            }
        } catch (e: Exception) {
        }
        super.onDestroyView()
    }

    /** Load more feeds (pagination). */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        viewModel.loadMore()
    }

    /** Trigger a pull-to-refresh to reload feeds. */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.refresh()
    }

    /**
     * Build the [DiscoverFeedController] with all click listeners.
     */
    override fun createController(context: Context): EpoxyController {
        // Inside apply, this is the controller, so the page is captured first for the listeners.
        val fragment = this
        return DiscoverFeedController().apply {
            imageClick = ImageClickListener(fragment, context)
            thumbupClick = ThumbUpListener(fragment, context)
            onMoreActionClick = MoreActionListener(fragment, context)
            userAvatarClick = UserAvatarListener(fragment, context)
            onSayHiClick = SayHiListener(fragment, context)
            onChatClick = DiscoverRecommendChatClick(fragment, context)
            onBannerClick = DiscoverAdsController(fragment, context)
            onVideoClick = VideoClickListener(fragment, context)
        }
    }

    /** Resume the "new feed" SVGA animation when the page appears. */
    override fun onResume() {
        super.onResume()
        newFeedBtn?.apply(SvgaHelper::resume)
    }

    /**
     * Wire up the "new feed" button, the list containers, the data and error
     * observers, and the animations.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // "New feed" publish button: login check, then the publish page; clicks blocked for 500 ms.
        newFeedBtn?.let { button ->
            button.setOnClickListener {
                // The button is disabled before the login check starts, so taps within the next
                // 500 ms are ignored.
                button.isClickable = false
                CoroutineScope(Dispatchers.Main).launch {
                    withFeatureCheck(activity, 24) {
                        navigator.navigate("newFeed")
                    }
                }
                // The button is re-enabled after 500 ms whatever the login check does, even if it
                // is still pending.
                button.postDelayed({ button.isClickable = true }, 500L)
            }
        }

        configRefreshLayout {
            setEnableLoadMore(true)
            setEnableAutoLoadMore(true)
        }
        // 16dp padding on left, top and right; none at the bottom.
        configRecyclerView {
            setPadding(dpToPx(16f), dpToPx(16f), dpToPx(16f), 0)
        }

        // Observe the feed data LiveData — update the controller and toggle
        // the empty state.
        viewModel.data.observe(viewLifecycleOwner, Observer { data ->
            (controller as DiscoverFeedController).setData(data.feeds, true, data.banners)
            val entries = data.feeds
            // The list counts as empty when feeds is null or has no elements; banners alone do not
            // count.
            updateEmptyState(!(entries != null && entries.isNotEmpty()))
        })

        // Observe error LiveData — on an error, show the content instead of the empty view.
        viewModel.error.observe(viewLifecycleOwner, Observer<Failure?> { err ->
            if (err != null) updateEmptyState(false)
        })

        // Play the animation on the "new feed" button.
        with(SvgaHelper) { newFeedBtn.play("pbulish_feed_effect.svga") }

        // Optionally show the "release reward" hint with a bounce animation.
        if (!FeedRewardStore.hasReceived() && !AppFlags.isRestricted()) {
            // The hint is shown only while the reward is not yet received and the app is not
            // restricted.
            releaseFeedReward.visibility = View.VISIBLE
            // The handle is kept so that onDestroyView can stop a bounce that is still running.
            rewardAnimation = YoYo.with(Techniques.Bounce).repeat(2)
                .duration(1000)
                .onEnd(ReleaseRewardEndListener(this))
                .playOn(releaseFeedReward)
        }
    }

    /** Ends loading and shows either the empty view or the content. */
    private fun updateEmptyState(isEmpty: Boolean) {
        configRefreshLayout {
            // Both are finished because either a refresh or a load-more may be in flight, and this
            // is also reached from the error path.
            finishRefresh()
            finishLoadMore()
        }
        if (isEmpty) showEmpty() else showContent()
    }
}
