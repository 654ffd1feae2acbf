/*
 * The home activity. onCreate readies the API client, registers the routes and attaches the pop-up
 * queue. It then either starts WeChat sign-in or, when a session id is stored, shows the home.
 * Sign-in trades the WeChat code for a session and only then shows the home. showHome loads the
 * user, config and client info before the first pop-up check, and builds the tab bar once. Tab
 * pages are fragments tagged with their tab names and are hidden rather than removed. navigateTo
 * selects a tab by a route's first stack and passes the rest to Routes or to that tab's page.
 */
package com.bxsk.android.features.home

import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.R
import app.account.UserSession
import app.chat.page.ChatPage
import ad.identifier.AdIdCache
import app.message.client.info.ClientInfo
import app.message.client.info.ClientInfoHolder
import app.network.ApiProvider
import app.playground.PlaygroundUtils
import app.user.UserManager
import app.util.showError
import base.core.ui.page.NavigationStack
import com.bxsk.android.features.alert.helper.RealTimePopUpController
import base.core.ui.page.listener.NavigationListener
import base.core.ui.page.listener.NavigationListener.ChatListPageListener
import com.google.android.material.tabs.TabLayout
import common.ui.base.action.Routes
import kotlinx.coroutines.launch
import platform.config.PlatformConfig
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.router.ui.RouterActivity
import wechat.auth.WeChatManager

/**
 * The start: makes the API client ready, signs in through WeChat when no session is stored, then
 * shows the home tabs. A route `/home@tab/rest` selects the tab and hands the rest on.
 */
class MainActivity : RouterActivity(), NavigationListener {
    /** The home tabs by route name. */
    private val tabs = listOf(
        HomeTab("chat", R.string.chat_title) { ChatPage() },
        HomeTab("discover", R.string.discover_title) { app.discover.feed.DiscoverRecommendPage() },
        HomeTab("me", R.string.me_title) { app.features.me.listeners.MePage() }
    )

    /**
     * The steps run in this order so the API client and routes exist before any request or
     * navigation. The pop-up queue is attached before showHome's check queues anything.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ApiProvider.DEFAULT.init()
        AppRoutes.register()
        RealTimePopUpController.attach(this)
        // The button stays visible until showHome hides it, so a failed sign-in can be tried
        // again.
        ActivityCompat.requireViewById<View>(this, R.id.signInButton).setOnClickListener { signIn() }
        if (UserSession.sid() == null) signIn() else showHome()
    }

    /** Back on the home, its pop-ups are checked again once it is resumed, as they show only then (the first check follows the sign-in). */
    private var popUpsChecked = false

    /**
     * The first resume is skipped because showHome runs the first check. popUpsChecked turns true
     * only after that check finishes.
     */
    override fun onResume() {
        super.onResume()
        if (popUpsChecked) lifecycleScope.launchWhenResumed { PlaygroundUtils.checkoutActivities(this@MainActivity) }
    }

    private fun signIn() {
        // A system property "app.wechat.appid" takes precedence over the built-in id.
        WeChatManager.appId = System.getProperty("app.wechat.appid") ?: DEFAULT_WECHAT_APP_ID
        WeChatManager.init(this)
        WeChatManager.login { result ->
            lifecycleScope.launch {
                // A WeChat error is passed through unchanged. A WeChat success is traded for a
                // session. Either kind of error is shown to the user, and success shows the home.
                val signedIn = when (result) {
                    is ApiResult.Success -> UserSession.signInWithWeChat(result.data.code)
                    is ApiResult.Error -> result
                }
                if (signedIn is ApiResult.Error) signedIn.error.showError() else showHome()
            }
        }
    }

    private fun showHome() {
        ActivityCompat.requireViewById<View>(this, R.id.signInButton).visibility = View.GONE
        // These steps run one after another in one coroutine. The pop-up check comes last, after
        // the user, the config and the client info (ad client id plus version name, or "" when
        // there is none) are set.
        lifecycleScope.launch {
            UserManager.refreshUser()
            PlatformConfig.load()
            ClientInfoHolder.clientInfo = ClientInfo(AdIdCache.clientId(this@MainActivity), packageManager.getPackageInfo(packageName, 0).versionName.orEmpty())
            PlaygroundUtils.checkoutActivities(this@MainActivity)
            popUpsChecked = true
        }
        val tabLayout = ActivityCompat.requireViewById<TabLayout>(this, R.id.homeTabs)
        // When the tabs already exist, a repeated showHome only reruns the loading above.
        if (tabLayout.tabCount > 0) return
        // Tabs are added unselected, so the select call below fires the listener and shows the
        // first tab's page.
        tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.title).setTag(it.name), false) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showTab(tab.tag as String)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        tabLayout.getTabAt(0)?.select()
    }

    /** Shows the page of tab [name], made once and kept while other tabs show. */
    private fun showTab(name: String): Fragment {
        val manager = supportFragmentManager
        // A fragment already tagged with the tab name is reused. Otherwise the tab's factory makes
        // the page, which is added under that name.
        val page = manager.findFragmentByTag(name) ?: tabs.first { it.name == name }.page()
        val transaction = manager.beginTransaction()
        // Only fragments tagged with a tab name are hidden, so any other fragments in the manager
        // are left alone.
        val others = manager.fragments.filter { it.tag in tabs.map(HomeTab::name) && it !== page }
        others.forEach { transaction.hide(it) }
        if (page.isAdded) transaction.show(page) else transaction.add(R.id.homeContent, page, name)
        // commitNow adds the page before it is returned, so navigateTo can hand the rest of a
        // route to a page that is already in place.
        transaction.commitNow()
        // A tab page is told when it shows and when it hides, once its view is there.
        lifecycleScope.launchWhenStarted {
            others.forEach { (it as? ChatListPageListener)?.onHide() }
            (page as? ChatListPageListener)?.onShow()
        }
        return page
    }

    override fun navigateTo(stacks: List<NavigationStack<*>>) {
        // For /home@chat/session, the stacks are [chat, session], so tabName is "chat". With no
        // stacks, nothing happens.
        val tabName = stacks.firstOrNull()?.path ?: return
        val index = tabs.indexOfFirst { it.name == tabName }
        // A first stack that names no tab throws IllegalArgumentException.
        require(index >= 0) { "unknown home tab $tabName" }
        ActivityCompat.requireViewById<TabLayout>(this, R.id.homeTabs).getTabAt(index)?.select()
        val rest = stacks.drop(1)
        if (rest.isEmpty()) return
        // The remaining paths are joined with "/". With [chat, session], the route is "session".
        // It is registered, so the router opens it with the first remaining stack's args, or an
        // empty Bundle when those args are not a Bundle.
        val route = rest.joinToString("/") { it.path }
        if (Routes.has(route)) {
            router.navigate(route, rest.first().args as? Bundle ?: Bundle())
        } else {
            (showTab(tabName) as? NavigationListener)?.navigateTo(rest)
        }
    }

    /**
     * name is used for the tab's tag and for the fragment's tag. title is a string resource. page
     * is called only when no fragment carries that tag yet.
     */
    private class HomeTab(val name: String, val title: Int, val page: () -> Fragment)

    companion object {
        /**
         * Used only when the "app.wechat.appid" system property is not set.
         */
        const val DEFAULT_WECHAT_APP_ID = "wx5c1e6a0b9d2f4e01"
    }
}
