/*
 * Shows the me tab from three sources. The UserViewModel's check-in week, menus and missions are
 * loaded by refresh. The floating ad and banners come from CheckInRepository, which fetches them
 * again whenever they gain an observer. The account comes from UserManager, fetched in onShow.
 * Taps go through listeners that hold this page and call back into onPositionClick and
 * onCheckInClick; a successful check-in reloads the view model. A back-stack listener calls onShow
 * when the stack empties, so edits made on a page above show on return.
 */
package app.features.me.listeners

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.download.CheckInRepository
import app.mission.ui.MissionAdapter
import app.mission.ui.MissionDividerDecoration
import app.sigin.SigInRepository
import app.user.UserManager
import app.util.dp
import app.util.request
import app.util.showError
import app.util.showToast
import base.core.ui.page.fragment.BaseListFragment
import base.core.ui.page.listener.NavigationListener.ChatListPageListener
import com.bumptech.glide.Glide
import com.bxsk.android.widget.DraggableImageView
import common.ui.base.action.ChatActionHandler
import pub.fury.im.features.playground.CheckInDetailResp
import pub.fury.lib.meta.ApiResult

/** The me tab: the user's row, edit profile, the top menu, the check-in week, ads and missions. */
class MePage : BaseListFragment(), ChatListPageListener {
    override val layoutId = R.layout.page_me
    /**
     * Scoped to this page; it holds the check-in detail, menus and missions that refresh loads.
     */
    private val viewModel: UserViewModel by viewModels()
    private val missions = MissionAdapter()

    /** The router that the menu and ad links open with. */
    val routeContext: ChatActionHandler get() = navigator()

    /** The page above this one closed: the account shows again, as it may have been edited there. */
    private val backToMe = FragmentManager.OnBackStackChangedListener { if (parentFragmentManager.backStackEntryCount == 0) onShow() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCreatedBlock(this).bind(view)
        view.findViewById<RecyclerView>(R.id.meMissions).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = missions
            addItemDecoration(MissionDividerDecoration())
        }
        // Every new detail rebuilds the whole week row and rewires the check-in button.
        viewModel.sigInDetail.observe(viewLifecycleOwner) { showCheckIn(view, it) }
        viewModel.menus.observe(viewLifecycleOwner) { items ->
            val menus = view.findViewById<LinearLayout>(R.id.meMenus).apply { removeAllViews() }
            items.forEach { item ->
                val v = TextView(context).apply { text = item.title; setPadding(dp(12), dp(8), dp(12), dp(8)) }
                // Each menu item gets its own listener with a 500 ms tap lock, the item, the page
                // and its inflater.
                v.setOnClickListener(MenuItemClickListener(v, true, v, 500L, item, this, layoutInflater))
                menus.addView(v)
            }
        }
        // The adapter's list is swapped and fully redrawn on each change.
        viewModel.missions.observe(viewLifecycleOwner) { missions.missions = it; missions.notifyDataSetChanged() }
        CheckInRepository.liveData.observe(viewLifecycleOwner) { ad ->
            val fab = view.findViewById<DraggableImageView>(R.id.meAdFab)
            // Shown only when there is an ad with a non-blank image; otherwise the fab hides and
            // keeps whatever click listener it had.
            fab.isVisible = ad != null && !ad.imageUrl.isNullOrBlank()
            if (!fab.isVisible) return@observe
            // The fab is visible only when the ad is non-null, so the assertion holds here.
            Glide.with(fab).load(ad!!.imageUrl).into(fab)
            fab.setOnClickListener(AdClickListener(fab, true, fab, 500L, this, ad))
        }
        CheckInRepository.bannerLiveData.observe(viewLifecycleOwner) { ads ->
            val box = view.findViewById<LinearLayout>(R.id.meAds).apply { removeAllViews() }
            ads.forEach { ad ->
                val image = ImageView(context)
                box.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(80)))
                Glide.with(image).load(ad.imageUrl).into(image)
                // Each banner opens through its own listener; the row is rebuilt from scratch on
                // each change.
                image.setOnClickListener(AdsClickListener(image, true, image, 500L, ad, this, requireContext()))
            }
        }
        // Added once per view and removed in onDestroyView, so views made again don't stack
        // listeners.
        parentFragmentManager.addOnBackStackChangedListener(backToMe)
        // Starts the load of the week, menus and missions for this view.
        viewModel.refresh()
    }

    /** Each time the page comes into view, it shows the account as the backend has it now. */
    override fun onShow() {
        // Does nothing when the view is gone or the page is hidden.
        val view = view?.takeUnless { isHidden } ?: return
        launchPage {
            // Only a successful refresh updates the nickname and avatar; an error leaves the old
            // values and shows nothing.
            val me = UserManager.refreshUser()
            if (me is ApiResult.Success) {
                view.findViewById<TextView>(R.id.meNickname).text = me.data.nickname
                view.findViewById<ImageView>(R.id.meAvatar).let { Glide.with(it).load(me.data.avatar).into(it) }
            }
        }
    }

    override fun onHide() {}

    override fun onDestroyView() {
        parentFragmentManager.removeOnBackStackChangedListener(backToMe)
        super.onDestroyView()
    }

    /** One cell a day of the check-in week, and the check-in button for today. */
    private fun showCheckIn(view: View, detail: CheckInDetailResp) {
        // Empty items give an empty row, but the button is still set up below.
        val days = view.findViewById<LinearLayout>(R.id.meCheckInDays).apply { removeAllViews() }
        val items = detail.items.orEmpty()
        items.forEachIndexed { i, item ->
            val cell = TextView(context).apply { text = "第${item.day}天" + if (item.checked) "\n已签" else "" }
            cell.setOnClickListener(CheckInClickListener(cell, true, cell, 500L, i, this, detail))
            // Zero width with weight 1 splits the row evenly, so seven days get a seventh of it
            // each.
            days.addView(cell, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        val button = view.findViewById<TextView>(R.id.meCheckIn)
        button.text = getString(if (detail.checkedToday) R.string.me_checked_in else R.string.me_check_in)
        // The index of the first day not yet checked; -1 when every day is checked.
        val today = items.indexOfFirst { !it.checked }
        button.setOnClickListener(CheckInButtonClickListener(button, true, button, 500L, today, this, detail))
    }

    /** A day's cell: tells its reward. */
    fun onPositionClick(position: Int) {
        // Returns quietly when the detail isn't loaded or the position is out of range.
        val item = viewModel.sigInDetail.value?.items?.getOrNull(position) ?: return
        showToast("第${item.day}天：${item.reward}" + if (item.checked) "（已签到）" else "")
    }

    /** Checks in for today, the week's day [index], and loads the week and the missions again. */
    fun onCheckInClick(index: Int) = launchPage {
        // The check-in call carries only the session id; index only feeds the toast, shown
        // one-based, so index 0 reads as day 1.
        when (val done = request { sid -> SigInRepository.getRepository().checkIn(sid) }) {
            is ApiResult.Error -> done.error.showError()
            is ApiResult.Success -> {
                showToast("第${index + 1}天签到成功")
                // Reloads the week and the missions, so the checked day and any finished mission
                // show.
                viewModel.refresh()
            }
        }
    }

    /** The clicks set up once the view is there: edit profile, and the avatar and user row to the own page. */
    class ViewCreatedBlock(@JvmField val mePage: MePage) {
        fun bind(view: View) {
            // Each of the three listeners gets this block, through which it reaches the page.
            view.findViewById<LinearLayout>(R.id.meProfileRow).let { it.setOnClickListener(MeProfileClick(it, true, it, 500L, this)) }
            view.findViewById<ImageView>(R.id.meAvatar).let { it.setOnClickListener(MeImageClick(it, true, it, 500L, this)) }
            view.findViewById<LinearLayout>(R.id.meUserRow).let { it.setOnClickListener(MeMyUserClick(it, true, it, 500L, this)) }
        }
    }

    companion object {
        /**
         * Static for Java callers; it gives the same router as routeContext.
         */
        @JvmStatic
        fun getRouter(page: MePage): ChatActionHandler = page.navigator()
    }
}
