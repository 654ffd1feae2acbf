/*
 * Hosts the chat screen: a two-tab pager for chats and friends, a call-record button, a floating
 * ad button and a notification prompt shown at most once a day. Tab changes and the page's own
 * show and hide events all go through tellChatListPage, which tells the ChatListPage child whether
 * it is visible. navigateTo picks a tab and forwards the rest of the stack to the current child.
 * AdsObserver writes fabAnimation, and onDestroyView stops it.
 */
package app.chat.page

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPagerFixed
import app.account.UserSession
import app.config.R
import app.download.CheckInRepository
import app.download.TabPagerAdapter
import app.util.logTag
import app.config.AppConfig
import app.core.AppPrefs
import common.ui.base.action.ChatActionHandler
import base.core.ui.page.NavigationStack
import base.core.ui.page.fragment.BaseListFragment
import base.core.ui.page.listener.NavigationListener
import base.core.ui.page.listener.NavigationListener.ChatListPageListener
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChatPage : BaseListFragment(), NavigationListener, ChatListPageListener {
    override val layoutId: Int = R.layout.chat_page

    // TabLayout 和它的 ViewPager 数据
    class ChatPagerAdapter(
        context: Context,
        fm: FragmentManager
    ) : TabPagerAdapter(context, fm) {
        /**
         * Tab titles in page order. createFragment maps position 0 to ChatListPage and every other
         * position to ChatFriendPage, so the two must stay aligned.
         */
        private val titles = arrayOf(R.string.chat_title, R.string.friend_title)

        override fun getTitleIds(): Array<Int> = titles

        override fun createFragment(position: Int): Fragment {
            return if (position == 0) {
                ChatListPage()
            } else {
                ChatFriendPage()
            }
        }
    }

    private var pagerAdapter: ChatPagerAdapter? = null
    /**
     * AdsObserver replaces this on each ad update, stopping the old animation first. onDestroyView
     * stops it and sets it to null.
     */
    var fabAnimation: YoYo.YoYoString? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tabs & ViewPager
        pagerAdapter = ChatPagerAdapter(requireContext(), childFragmentManager)
        requireView().findViewById<TabLayout>(R.id.chatTabs).setupWithViewPager(
            requireView().findViewById(R.id.chatContent)
        )
        requireView().findViewById<ViewPagerFixed>(R.id.chatContent).apply {
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

                // Only page 0 counts as the chat list being visible, so switching to the friend
                // tab tells the chat list to hide.
                override fun onPageSelected(position: Int) {
                    tellChatListPage(position == 0)
                }
            })
        }
        // 通话记录按钮
        requireView().findViewById<MaterialButton>(R.id.callRecordBtn)?.let { button ->
            button.setOnClickListener(
                DebouncedClickListener(
                    clickableView = button,
                    disableDuringClick = true,
                    anchorView = button,
                    delayMillis = 500L,
                    chatPage = this
                )
            )
        }

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed, and
        // each new view attaches a new observer.
        CheckInRepository.liveData.observe(viewLifecycleOwner, AdsObserver(this))
    }

    fun getChatPresenter(): ChatActionHandler {
        return navigator()
    }

    // 是否需要显示通知相关的弹框（固定间隔）
    private fun showNoticeIfNeeded() {
        val context = requireContext()
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return
        }

        // 读取当前用户 id
        val userId = UserSession.currentUserId() ?: return
        // 读取上次打开的时间
        val oldTime = AppPrefs.of(userId).getLong("open_notice", 0L)
        // 是否已经设定过
        var needSet: Boolean = oldTime <= 0L
        // 没有设定过，则直接显示提示弹框，否则看时间间隔
        if (!needSet) {
            val now = System.currentTimeMillis()

            val interval = 24 * 60 * 60 * 1000
            // For example, a stored time of 1,000,000 and a current time of 87,400,000 give
            // 86,400,000 - 86,400,000 = 0, which is >= 0, so the prompt shows again exactly one
            // day later.
            needSet = (now - oldTime) - interval >= 0
        }

        // 显示弹框
        if (!needSet) return

        // The settings job only runs when the user agrees to the "openNotice" prompt, whose time is
        // kept so that it shows at most once a day.
        AppPrefs.of(userId).putLong("open_notice", System.currentTimeMillis())
        // The job runs in the fragment's lifecycleScope, so it is cancelled if the fragment is
        // destroyed during the job's delay.
        getChatPresenter().openForResult<Boolean>("openNotice") { agreed ->
            if (agreed == true) lifecycleScope.launch {
                NoticeSettingsJob(this@ChatPage).run()
            }
        }
    }

    /**
     * The first entry picks the tab, and any path other than messages or relation throws. For
     * example, [relation, x] selects tab 1 and hands [x] to the pager's primary fragment inside
     * launchPage. An empty list does nothing.
     */
    override fun navigateTo(stacks: List<NavigationStack<*>>) {
        if (stacks.isEmpty()) return

        // 切换 Tab
        val pathSegment = stacks.first().path
        requireView().findViewById<ViewPagerFixed>(R.id.chatContent).apply {
            when (pathSegment) {
                "messages" -> currentItem = 0
                "relation" -> currentItem = 1
                else -> throw IllegalArgumentException("unknown path $pathSegment for chat page")
            }
        }

        // 委托给子节点处理
        val rest = stacks.subList(1, stacks.size)
        launchPage {
            (pagerAdapter?.primaryFragment as? NavigationListener)?.navigateTo(rest)
        }
    }

    /**
     * The notice check waits until the page is at least started, then 200 ms more. The chat list
     * is marked visible only if tab 0 is current.
     */
    override fun onShow() {
        val tag = logTag()
        if (AppConfig.logDebug) {
            Log.d(tag, "-> onShow")
        }
        lifecycleScope.launchWhenStarted {
            // 延迟一下
            delay(200)
            showNoticeIfNeeded()
        }
        tellChatListPage(true)
    }

    override fun onHide() {
        val tag = logTag()
        if (AppConfig.logDebug) {
            Log.d(tag, "-> onHide")
        }
        tellChatListPage(false)
    }

    override fun onResume() {
        super.onResume()
        val tag = logTag()
        if (AppConfig.logDebug) {
            Log.d(tag, "-> onResume")
        }
    }

    /**
     * Finds ChatListPage among the child fragments that already exist, so nothing is called if it
     * has not been created. If the view is gone, currentItem reads as null, which is not 0, so the
     * list is told to hide.
     */
    private fun tellChatListPage(shouldVisible: Boolean) {
        launchPage {
            val chatListFragment: ChatListPageListener? =
                childFragmentManager.fragments.find { it is ChatListPage } as? ChatListPageListener
            val viewPager = view?.findViewById<ViewPagerFixed>(R.id.chatContent)
            if (!shouldVisible) {
                chatListFragment?.onHide()
            } else {
                if (viewPager?.currentItem == 0) {
                    chatListFragment?.onShow()
                } else {
                    chatListFragment?.onHide()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Both are cleared because onViewCreated builds a new adapter for the next view.
        pagerAdapter?.primaryFragment = null
        pagerAdapter = null

        fabAnimation?.stop()
        fabAnimation = null
        super.onDestroyView()
    }
}
