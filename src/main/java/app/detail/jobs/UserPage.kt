/*
 * Shows a user profile page for the route's userInfo argument: the user's name, their feeds, an ad
 * and four bottom buttons. UserViewModel loads the profile for pendingId and publishes user, feeds
 * and nextId as LiveData. The page fills its views from these, so each successful fetch redraws
 * them. Moving on to the next user sets pendingId and fetches again, after which userInfo follows
 * the loaded user.
 */
package app.detail.jobs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.R
import app.account.UserSession
import app.api.sayHiRequest
import app.chat.menu.ReportPage
import app.common.util.FeedCardActions
import app.download.CheckInRepository
import app.track.source.SourceTypes
import app.util.request
import app.util.showError
import app.util.showToast
import app.util.withFeatureCheck
import com.bumptech.glide.Glide
import com.bxsk.android.features.discover.FeedsModel
import com.bxsk.android.features.discover.NewFeedsRepository
import com.bxsk.android.widget.DraggableImageView
import kotlinx.coroutines.launch
import pub.fury.im.features.user.UserInfo
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.router.ui.RouterActivity

/** A list of a user's feeds. */
open class TimeLineViewModel : ViewModel() {
    val feeds = MutableLiveData<List<FeedsModel>>()
}

/** The user a user page shows, their feeds, and the next user to go on to (0 for none). */
class UserViewModel : TimeLineViewModel() {
    val user = MutableLiveData<UserInfo>()
    /**
     * Starts at 0, meaning no next user; the next button shows only while this is above zero, and
     * null counts as zero.
     */
    val nextId = MutableLiveData<Long?>(0L)
    /**
     * fetch() reads this when its request runs, so it must be set before each fetch.
     */
    var pendingId = 0L

    /** Loads the user [pendingId]. */
    fun fetch() = viewModelScope.launch {
        // On error only the message shows and user, feeds and nextId keep their old values; on
        // success all three are replaced, and a null feed list becomes empty.
        when (val r = request { sid -> NewFeedsRepository.getInstance().profile(sid, pendingId) }) {
            is ApiResult.Error -> r.error.showError()
            is ApiResult.Success -> {
                user.value = r.data.user
                feeds.value = r.data.feeds.orEmpty()
                nextId.value = r.data.nextId
            }
        }
    }
}

/**
 * The `user` route: the user `userInfo`, their feeds (one's own can be deleted), the ad, and the
 * bottom buttons: say hi (the opener gets "action_sayhi"), follow, report, and the next user.
 */
class UserPage : Fragment() {
    val viewModel: UserViewModel by viewModels()
    /**
     * Read lazily from the arguments; requireArguments throws if the page was opened without any.
     */
    private val opened by lazy { requireArguments().getSerializable("userInfo") as UserInfo }
    /**
     * Once a fetch succeeds, the buttons act on the loaded user, which is also the user moved on
     * to after a next tap.
     */
    val userInfo: UserInfo get() = viewModel.user.value ?: opened
    private val router get() = (requireActivity() as RouterActivity).router

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.page_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both checks are true only while no user has loaded, so a view recreated with a surviving
        // view model does not fetch again, while one whose earlier fetch failed does.
        if (viewModel.user.value == null) viewModel.pendingId = opened.id
        if (viewModel.user.value == null) viewModel.fetch()
        val first = view.findViewById<Button>(R.id.userFirstBtn)
        val second = view.findViewById<Button>(R.id.userSecondBtn)
        val third = view.findViewById<Button>(R.id.userThirdBtn)
        val next = view.findViewById<Button>(R.id.userNextBtn)
        first.setOnClickListener(BottomBtnClickListener(first, true, first, 500L, this))
        second.setOnClickListener(SecondBtnClickListener(second, true, second, 500L, this))
        third.setOnClickListener(ThirdBtnClickListener(third, true, third, 500L, this))
        next.setOnClickListener(NextBtnClickListener(next, true, next, 500L, this))
        viewModel.nextId.observe(viewLifecycleOwner) { next.visibility = if ((it ?: 0L) > 0) View.VISIBLE else View.GONE }
        viewModel.user.observe(viewLifecycleOwner) { user ->
            view.findViewById<TextView>(R.id.userName).text = user.name
            second.text = if (user.isFollowed) "取消关注" else "关注"
        }
        viewModel.feeds.observe(viewLifecycleOwner) { feeds -> showFeeds(view.findViewById(R.id.userFeeds), feeds) }
        val ad = view.findViewById<DraggableImageView>(R.id.userAd)
        // A null ad item hides the ad view; each new item loads its image and replaces the click
        // listener.
        CheckInRepository.liveData.observe(viewLifecycleOwner) { item ->
            ad.visibility = if (item != null) View.VISIBLE else View.GONE
            if (item == null) return@observe
            Glide.with(ad).load(item.imageUrl).into(ad)
            ad.setOnClickListener(AdClickListener(ad, true, ad, 500L, this, item))
        }
    }

    /** One row a feed: its text, and for one's own feeds a delete button. */
    private fun showFeeds(list: LinearLayout, feeds: List<FeedsModel>) {
        list.removeAllViews()
        // Delete buttons show only when the shown user is the signed-in user.
        val mine = userInfo.id == UserSession.currentUserId()
        feeds.forEach { feed ->
            val row = layoutInflater.inflate(R.layout.item_user_feed, list, false)
            row.findViewById<TextView>(R.id.userFeedText).text = feed.content
            row.findViewById<View>(R.id.userFeedDelete).apply {
                visibility = if (mine) View.VISIBLE else View.GONE
                setOnClickListener { lifecycleScope.launch { DeleteFeedJob(viewModel, feed)() } }
            }
            list.addView(row)
        }
    }

    /** Say hi: to the user the page was opened for, through the opener; to a user moved on to, here. */
    suspend fun loadFirstBtn(userId: Long) = withFeatureCheck(activity, 39) {
        // For the user the page opened with, when the router awaits a result from this page, the
        // say-hi goes back to the opener as "action_sayhi" instead of being sent here.
        if (userId == opened.id && router.isAwaited(this)) return@withFeatureCheck router.onAction(this, "action_sayhi")
        val sent = sayHiRequest(userId, null, null, SourceTypes.detail)
        if (sent is ApiResult.Error) sent.error.showError() else showToast(R.string.say_hi_successed)
    }

    /** Follow, or stop following. */
    suspend fun loadSecondBtn(userId: Long) = withFeatureCheck(activity, 33) {
        // A failed toggle returns null and leaves the user as it is; otherwise the new state is
        // copied into the user, which redraws the follow text.
        val followed = FeedCardActions.toggleFollow(router, userId) ?: return@withFeatureCheck
        viewModel.user.value = userInfo.copy(isFollowed = followed)
    }

    /** Report the user. */
    suspend fun loadThirdBtn() = withFeatureCheck(activity, 38) { ReportPage.open(router, userInfo.name.orEmpty(), userInfo.id) }
}
