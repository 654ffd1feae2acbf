/*
 * Shows the signed-in user's own page: a ViewPager2 of tabs bound to a TabLayout, a new-feed
 * button and a bottom bar. On each view creation the page picks the tab adapter by
 * UserManager.teenagerMode and attaches the TabLayoutMediator. It then starts
 * MyUserViewModel.load, which fetches the page data from MeApi and publishes photos and feeds as
 * LiveData. Each change to photos re-runs the tab configurator on the tab at index 1, so that tab
 * follows the album. The companion exposes the view model and the bottom-bar navigation as static
 * calls.
 */
package app.features.me.listeners

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.R
import app.user.UserManager
import app.util.request
import base.core.ui.page.fragment.BaseListFragment
import com.bxsk.android.features.discover.FeedsModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import pub.fury.im.features.user.PhotoInfo
import pub.fury.lib.meta.ApiResult

/**
 * The signed-in user's own page: tabs of the feeds, the album (with its count) and the details
 * (no details tab in teenager mode), a new-feed button and the edit-profile bar.
 */
class MyUserPage : BaseListFragment() {
    override val layoutId = R.layout.page_my_user
    internal val viewModel: MyUserViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same button is passed as both the view to disable and the context view, with a 500
        // ms window. NewFeedClickListener uses it to block repeat taps, then runs withFeatureCheck
        // on the page's activity before navigating.
        view.findViewById<Button>(R.id.myUserNewFeed).let { it.setOnClickListener(NewFeedClickListener(it, true, it, 500L, this)) }
        view.findViewById<Button>(R.id.myUserBottomBar).let { it.setOnClickListener(MyUserBottomBarClick(it, true, it, 500L, this)) }
        val pager = view.findViewById<ViewPager2>(R.id.myUserPager)
        val lifecycle = viewLifecycleOwner.lifecycle
        // The adapter is chosen once per view creation, so a change of teenagerMode shows only
        // after the view is recreated. Both adapters get the view's lifecycle, not the fragment's.
        pager.adapter = if (UserManager.teenagerMode) ProfileShortTabsAdapter(this, childFragmentManager, lifecycle)
        else ProfileTabsAdapter(this, childFragmentManager, lifecycle)
        val tabs = view.findViewById<TabLayout>(R.id.myUserTabs)
        TabLayoutMediator(tabs, pager, PhotoTabConfigurator(this)).attach()
        // getTabAt returns null when there is no tab at index 1, and then the update is skipped.
        // The mediator already configured every tab when it was attached.
        viewModel.photos.observe(viewLifecycleOwner) { tabs.getTabAt(1)?.let { PhotoTabConfigurator(this).onConfigureTab(it, 1) } }
        // This is called on every view creation, so returning to the page fetches again.
        viewModel.load()
    }

    companion object {
        @JvmStatic
        fun getViewModel(page: MyUserPage): MyUserViewModel = page.viewModel

        /** The bottom bar: edit the profile. */
        @JvmStatic
        fun onBottomBarClick(page: MyUserPage) = page.navigator().navigate("profile")
    }
}

/** The own page's album and feeds, as the backend last gave them. */
class MyUserViewModel : app.detail.jobs.TimeLineViewModel() {
    @JvmField
    val photos = MutableLiveData<List<PhotoInfo>>()

    /**
     * A failed request leaves photos and feeds at their previous values, and a null list from the
     * backend becomes an empty one.
     */
    fun load() = viewModelScope.launch {
        val mine = request { sid -> MeApi.getApi().myPage(sid) }
        if (mine is ApiResult.Success) {
            photos.value = mine.data.photos.orEmpty()
            feeds.value = mine.data.feeds.orEmpty()
        }
    }
}
