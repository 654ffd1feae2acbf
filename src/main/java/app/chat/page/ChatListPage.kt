/*
 * Shows the chats from Im.chats() in a RecyclerView and keeps them in step by observing the live
 * list. load() fetches the chats first, then the entries, keywords and broadcasts one after
 * another, and fills their rows. A long press hands off to LongPressedDialogMachine, which calls
 * back into askChatAction and then applyChatAction. onShow loads everything again and onHide stops
 * the broadcast countdown. The companion's static functions let a scroll listener show or hide the
 * floating buttons.
 */
package app.chat.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.chat.model.BroadcastModel
import app.chat.model.KeyWordsModel
import app.chat.ui.BlackListOptionsHider
import app.chat.ui.BroadcastLockTextUpdater
import app.chat.ui.ChatSelectionHandler
import app.chat.ui.ChatStateMapper
import app.chat.ui.ChatViewLauncher
import app.chat.ui.EmptyStateProvider
import app.chat.ui.KeywordSearchHandler
import app.chat.ui.KeywordSelectionHandler
import app.chat.ui.NoOpViewHandler
import app.chat.ui.NoticeShower
import app.chat.ui.PageTask
import app.user.UserManager
import app.user.UserProps
import app.util.request
import base.core.ui.page.fragment.BaseListFragment
import base.core.ui.page.listener.NavigationListener.ChatListPageListener
import com.bxsk.android.core.ChatTopItem
import com.bxsk.android.widget.FloatFabView
import com.bxsk.android.widget.broadcast.BroadcastListView
import com.opensource.svgaplayer.SVGAImageView
import common.ui.base.action.ChatActionHandler
import im.Im
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pb.Conversation
import pub.fury.im.domain.entity.EChat
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.analytics.Analytics
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The chat tab's chat list: the chats of Im.chats(), the entries and broadcasts above them, the
 * keyword search and the floating buttons. It creates and registers the helpers of app.chat.page
 * and app.chat.ui.
 */
class ChatListPage : BaseListFragment(), ChatListPageListener {
    override val layoutId: Int = R.layout.chat_list_page
    /**
     * The countdown of the broadcast on screen. It is kept so a later showBroadcast or onHide can
     * cancel it; otherwise two loops would both decrement and redraw the same model.
     */
    private var broadcastTicker: Job? = null

    /**
     * Used both by askChatAction and by the static getRouter.
     */
    fun chatRouter(): ChatActionHandler = navigator()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.chatList)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        val adapter = ChatAdapter()
        list.adapter = adapter
        list.addOnScrollListener(ChatListScrollListener(this))
        // The provider's result is cast to String, so any other type throws here.
        view.findViewById<TextView>(R.id.chatEmpty)!!.text = EmptyStateProvider.instance.invoke() as String
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed.
        // Each new list replaces the adapter's list and shows the empty text only for an empty
        // list.
        Im.chats().list.observe(viewLifecycleOwner) { chats ->
            adapter.chats = chats
            view.findViewById<View>(R.id.chatEmpty)!!.isVisible = chats.isEmpty()
        }

        val search = KeywordSearchHandler(this)
        view.findViewById<View>(R.id.keywordSearch)!!.setOnClickListener {
            // The input is read when the button is tapped, not when the listener is set.
            search.invoke(view.findViewById<EditText>(R.id.keywordInput)!!.text.toString())
        }
        view.findViewById<View>(R.id.noticeEntry)!!.setOnClickListener { NoticeShower(this).invoke() }

        val man = view.findViewById<FloatFabView>(R.id.manFab)!!
        // A girl is shown the men, a boy the women.
        val showMen = UserManager.currentUser()?.sex == UserProps.FEMALE
        man.setOnClickListener(ManFabClickListener(man, true, man, 500L, this, showMen))
        val vip = view.findViewById<SVGAImageView>(R.id.quickChargeVip)!!
        vip.setOnClickListener(VipFabClickListener(vip, true, vip, 500L, this))
        // VIP users don't see the quick-charge button.
        view.findViewById<View>(R.id.quickChargeVipContainer)!!.isVisible = !UserManager.isVip()
        load()
    }

    /** Fetches the chats, the entries, the keywords and the broadcasts. */
    private fun load() = launchPage {
        // Each step waits for the one before it. Each request's result is shown only through
        // onSuccess, so a failed request leaves its row as it was.
        Im.chats().refresh()
        request { sid -> ChatListApi.get().topItems(sid) }.onSuccess(::showTopItems)
        request { sid -> ChatListApi.get().keywords(sid) }.onSuccess(::showKeywords)
        request { sid -> ChatListApi.get().broadcasts(sid) }.onSuccess(::showBroadcast)
    }

    private fun showTopItems(items: List<ChatTopItem>) {
        val row = requireView().findViewById<LinearLayout>(R.id.topItems)!!
        // Clearing first makes a reload replace the entries instead of adding to them.
        row.removeAllViews()
        items.forEach { item ->
            row.addView(TextView(requireContext()).apply {
                text = item.title
                // These paddings are raw pixels, not dp.
                setPadding(24, 16, 24, 16)
                // Inside apply, `this` is the TextView, passed as both the click target and the
                // anchor; the page is this@ChatListPage.
                setOnClickListener(ChatItemClickListener(this, true, this, 500L, item, this@ChatListPage))
            })
        }
    }

    private fun showKeywords(keywords: List<KeyWordsModel>) {
        val row = requireView().findViewById<LinearLayout>(R.id.keywordChips)!!
        row.removeAllViews()
        // One handler serves every chip; position is the keyword's index in the fetched list.
        val select = KeywordSelectionHandler(this)
        keywords.forEachIndexed { position, keyword ->
            row.addView(TextView(requireContext()).apply {
                text = keyword.keyWord
                setPadding(24, 8, 24, 8)
                setOnClickListener { select.invoke(position, keyword) }
            })
        }
    }

    /** Shows the first broadcast, counting down the seconds it locks the screen. */
    private fun showBroadcast(broadcasts: List<BroadcastModel>) {
        // An empty list returns before the cancel below, so a countdown already running keeps
        // going.
        val model = broadcasts.firstOrNull() ?: return
        val view = requireView().findViewById<BroadcastListView>(R.id.broadcastList)!!
        val item = layoutInflater.inflate(R.layout.item_broadcast, view, false)
        item.findViewById<TextView>(R.id.broadcastText)!!.text = model.text
        view.show(item)
        val updater = BroadcastLockTextUpdater(view)
        // The old countdown is stopped before a new one starts, so only one loop updates the view.
        broadcastTicker?.cancel()
        broadcastTicker = launchPage {
            // The model's remaining is changed in place. With remaining 3 the updater runs at 3,
            // 2, 1 and 0, four times in all, and the loop ends at -1. Cancelling also ends it,
            // through isActive or the cancelled delay.
            while (isActive && model.remaining >= 0) {
                updater.invoke(model)
                delay(1000)
                model.remaining--
            }
        }
    }

    /** Opens the chat's session page, as a chat row does (gate 33). */
    suspend fun sendChat(chat: Conversation.Chat) {
        SendChatCoroutine(this, chat).invokeSuspend()
    }

    suspend fun acceptChat(chat: EChat) {
        Im.chats().accept(chat.id)
    }

    /** Runs [task] while the page lives. */
    fun launch(task: PageTask): Job = lifecycleScope.launch { task.run() }

    /**
     * The chat row long-pressed: the action dialog, the chat pinned, unpinned or deleted, and the
     * outcome shown. Its steps run as a state machine, LongPressedDialogMachine, that keeps its
     * place in ShowLongPressedDialogContinuation.
     */
    fun showLongPressedDialog(chat: EChat?, completion: Continuation<Unit>): Any? =
        LongPressedDialogMachine.run(this, chat, completion)

    /** The action the user picks for [chat] in the chat action dialog: 1 pin, 2 unpin, 3 delete. */
    suspend fun askChatAction(chat: EChat): Int? {
        // The event is logged with the chat's state and pinned flag before the dialog opens.
        Analytics.log("chat_long_press", mutableMapOf<Any?, Any?>().also { ChatStateMapper(chat, chat.top).invoke(it) })
        // This suspends until the `chatAction` route answers. A null answer means no action, and
        // the long-press flow then ends.
        return chatRouter().awaitResult("chatAction", mapOf("nickname" to chat.title, "top" to chat.top))
    }

    /**
     * An action other than 1, 2 or 3 gives null, and no outcome is shown.
     */
    suspend fun applyChatAction(chat: EChat, action: Int): ApiResult<Unit>? = when (action) {
        1 -> Im.chats().pin(chat.id, true)
        2 -> Im.chats().pin(chat.id, false)
        3 -> Im.chats().delete(chat.id)
        else -> null
    }

    /** Scrolling hides the floating buttons; idle shows them again. */
    private fun setFabsShown(shown: Boolean) {
        // Once the view is gone, view is null and this does nothing.
        view?.findViewById<View>(R.id.fabs)?.isVisible = shown
    }

    override fun onShow() {
        // onShow can come before the view exists or after the fragment is detached; the guard
        // skips load then.
        if (isAdded && view != null) load()
    }

    override fun onHide() {
        // The next onShow's load fetches the broadcasts again and starts a new countdown.
        broadcastTicker?.cancel()
    }

    private inner class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var chats: List<EChat> = emptyList()
            set(value) {
                field = value
                // Every change rebinds every row.
                notifyDataSetChanged()
            }
        /**
         * Both handlers are made once per adapter and shared by all rows.
         */
        private val open = ChatSelectionHandler(this@ChatListPage)
        private val accept = ChatViewLauncher(this@ChatListPage)

        override fun getItemCount(): Int = chats.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val chat = chats[position]
            val row = holder.itemView
            BlackListOptionsHider.instance.invoke(row)
            row.findViewById<TextView>(R.id.chatNickname)!!.text = chat.title
            row.findViewById<TextView>(R.id.chatLastMessage)!!.text = chat.lastMessage.orEmpty()
            row.findViewById<View>(R.id.chatTopMark)!!.isVisible = chat.top
            // The avatar gets its own listener, so a tap on it doesn't reach the row's click.
            row.findViewById<View>(R.id.chatAvatar)!!.setOnClickListener { NoOpViewHandler.instance.invoke(it) }
            val acceptButton = row.findViewById<Button>(R.id.chatAccept)!!
            acceptButton.isVisible = !chat.accepted
            // Every listener is set again on each bind, so a recycled row acts on the chat it now
            // shows.
            acceptButton.setOnClickListener { accept.invoke(chat, it) }
            row.setOnClickListener { open.invoke(chat) }
            row.setOnLongClickListener {
                // The intrinsic passes this coroutine's continuation as completion. The machine
                // returns either COROUTINE_SUSPENDED or Unit, and the intrinsic forwards that.
                // Returning true consumes the long press, so no click follows it.
                launchPage { suspendCoroutineUninterceptedOrReturn<Unit> { showLongPressedDialog(chat, it) } }
                true
            }
        }
    }

    companion object {
        /**
         * The static forms let Java code call these as ChatListPage.getRouter(page) and so on.
         * They can reach the private setFabsShown because they live inside the class.
         */
        @JvmStatic
        fun getRouter(page: ChatListPage): ChatActionHandler = page.chatRouter()

        @JvmStatic
        fun onScrollIdle(page: ChatListPage) = page.setFabsShown(true)

        @JvmStatic
        fun onScrolling(page: ChatListPage) = page.setFabsShown(false)
    }
}
