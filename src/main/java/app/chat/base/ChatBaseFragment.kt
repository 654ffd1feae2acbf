package app.chat.base

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.UserSession
import app.chat.ui.MessageActionHandlers
import app.chat.ui.MessageCopyInvoker
import app.chat.ui.MessageRetryInvoker
import app.ktx.isRecallable
import app.user.UserManager
import app.util.MessageArgs
import app.util.isOutgoing
import app.util.showError
import app.util.showToast
import com.airbnb.epoxy.EpoxyRecyclerView
import com.bxsk.android.R
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import common.ui.base.action.ChatActionHandler
import im.Im
import im.delete
import im.model.MessageType
import im.page.ChatPage
import im.recall
import im.resend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pub.fury.im.domain.entity.EChat
import pub.fury.im.domain.entity.EMessage
import pub.fury.im.domain.entity.EUser
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.router.ui.RouterActivity

/**
 * The message list of a chat session (argument "chat"): the chat's messages from the backend, the
 * ones that come in and the ones the user sends, as Epoxy rows of an EpoxyRecyclerView (`recyclerView`)
 * under a pull-to-refresh; and what the rows do, through [chatState]: the subclass sets its
 * callbacks in [bindChatCallbacks], this base the ones the Java invokers reach (copy, the message's
 * action, retry, a bubble tap, a failed send).
 */
abstract class ChatBaseFragment : Fragment() {
    abstract val chatState: MessageActionHandlers

    /** The chat the list shows. */
    val chat: EChat by lazy { requireArguments().getParcelable<EChat>("chat")!! }

    val router: ChatActionHandler get() = (requireActivity() as RouterActivity).router

    /** The messages shown, oldest first: the backend's, then the user's failed sends. */
    private val messages = mutableListOf<EMessage>()
    private var list: EpoxyRecyclerView? = null
    private var lastUpdate: Long? = null
    private var player: MediaPlayer? = null

    private val received: (EMessage) -> Unit = { if (it.chatId == chat.id) show(it) }

    abstract fun bindChatCallbacks()

    open fun createRefreshHeader(): RefreshHeader = MaterialHeader(requireContext())

    open fun createItemDecoration(): RecyclerView.ItemDecoration? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.chat_msg_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<EpoxyRecyclerView>(R.id.recyclerView)
        list = recyclerView
        recyclerView.layoutManager = LinearLayoutManager(view.context).apply { stackFromEnd = true }
        createItemDecoration()?.let { recyclerView.addItemDecoration(it) }
        view.findViewById<SmartRefreshLayout>(R.id.msgRefresh).apply {
            setRefreshHeader(createRefreshHeader())
            setEnableLoadMore(false)
            setOnRefreshListener { load() }
        }
        chatState.chatState = chat
        chatState.copyCallback = { _, message -> copy(message) }
        chatState.retryCallback = { _, message -> resend(message) }
        chatState.actionCallback = { _, arg -> (arg as? Bundle)?.let { onMessageAction(it) } }
        chatState.dispatchCallback = { _, message -> chatState.onMessageSendFailClick?.invoke(requireContext(), message) }
        chatState.viewClickCallback = { v, message -> onBubbleClick(v, message) }
        bindChatCallbacks()
        Im.messages().addListener(received)
        Im.messages().addOutgoingListener(received)
        // A message sent elsewhere (a gift) shows once the chat list says the chat changed.
        Im.chats().observeChat(chat.id).observe(viewLifecycleOwner) { changed ->
            if (changed != null && lastUpdate != null && changed.updateTime != lastUpdate) load()
            lastUpdate = changed?.updateTime ?: lastUpdate
        }
        load()
    }

    override fun onDestroyView() {
        Im.messages().removeListener(received)
        Im.messages().removeOutgoingListener(received)
        player?.release()
        player = null
        list = null
        super.onDestroyView()
    }

    /** Fetches the chat's messages again; the user's failed sends stay below them. */
    private fun load() = launchCoroutine {
        val result = Im.messages().list(chat.id)
        view?.findViewById<SmartRefreshLayout>(R.id.msgRefresh)?.finishRefresh()
        when (result) {
            is ApiResult.Success -> {
                val failed = messages.filter { it.status == EMessage.STATUS_FAILED }
                messages.clear()
                messages += result.data
                messages += failed
                render()
                scrollToBottom()
            }
            is ApiResult.Error -> result.error.showError()
        }
    }

    /** Shows [message]: in place of the one with its id, else as the newest. */
    private fun show(message: EMessage) {
        val at = messages.indexOfFirst { it.id == message.id }
        if (at >= 0) messages[at] = message else messages += message
        render()
        if (at < 0) scrollToBottom()
    }

    private fun remove(message: EMessage) {
        messages.removeAll { it.id == message.id }
        render()
    }

    private fun render() {
        val rows = messages.toList()
        val account = UserManager.currentUser()
        val me = EUser(UserSession.currentUserId() ?: 0L, account?.nickname, account?.avatar)
        val peer = chat.user
        list?.withModels { rows.forEach { MessageRowModel(it, chatState, me, peer).id(it.id).addTo(this) } }
    }

    /** Shows the newest message, once the rows are laid out. */
    open fun scrollToBottom() {
        scrollListView { post { adapter?.itemCount?.takeIf { it > 0 }?.let { scrollToPosition(it - 1) } } }
    }

    fun scrollListView(block: RecyclerView.() -> Unit) {
        list?.block()
    }

    /** Runs [block] while the list's view lives. */
    fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)

    /** Runs [task] after [delayMillis], if the view is still there. */
    fun postDelayed(delayMillis: Long, task: Runnable) {
        view?.postDelayed(task, delayMillis)
    }

    open fun onAvatarPressed(context: Context, userInfo: EUser) {}

    open fun onMessageLongPressed(view: View, message: EMessage): Boolean = false

    /** Plays a voice message (its payload is the recording's address). */
    open fun onChatVoiceClick(message: EMessage) {
        val source = message.content.payload ?: return
        player?.release()
        player = MediaPlayer().apply {
            setDataSource(source)
            setOnPreparedListener { it.start() }
            setOnCompletionListener { it.reset() }
            prepareAsync()
        }
    }

    /** A call message: calls the other user again, with the session page's voice call. */
    open fun onCallClick(view: View, message: EMessage) {
        (parentFragment as? ChatPage<*>)?.sendVoiceCall(view.context)
    }

    /** The failed mark of the user's message: sends it again. */
    open fun onMessageSendFailClick(context: Context, message: EMessage) = resend(message)

    /** An item of a message's long-press menu. */
    open fun onPopupItemClick(item: MenuItem, view: View, message: EMessage): Boolean {
        when (item.itemId) {
            R.id.action_chat_menu_copy, R.id.menu_copy -> MessageCopyInvoker(true, chatState, message).invoke()
            R.id.action_chat_menu_delete_msg, R.id.menu_delete -> delete(message)
            R.id.action_chat_menu_recall, R.id.menu_recall -> recall(message)
            R.id.action_chat_menu_resend, R.id.menu_resend -> MessageRetryInvoker(true, chatState, message).invoke()
            else -> return false
        }
        return true
    }

    /** Puts the message's text on the clipboard. */
    private fun copy(message: EMessage) = copyMessage(requireContext(), message)

    /** Deletes the message from the user's copy of the chat; a failed send was never sent and just goes. */
    private fun delete(message: EMessage) {
        if (message.status == EMessage.STATUS_FAILED) return remove(message)
        launchCoroutine { deleteMessage(message) { remove(message) } }
    }

    /** Recalls the user's own message within the recall window; it then shows as recalled. */
    private fun recall(message: EMessage) {
        if (message.status == EMessage.STATUS_FAILED) return remove(message)
        if (!message.isOutgoing() || !isRecallable(message.sendTime)) return showToast(R.string.msg_recall_expired)
        launchCoroutine {
            when (val result = Im.messages().recall(message)) {
                is ApiResult.Success -> show(result.data)
                is ApiResult.Error -> result.error.showError()
            }
        }
    }

    /** Sends the message's content again; a failed send gives way to the new one. */
    private fun resend(message: EMessage) {
        if (message.status == EMessage.STATUS_FAILED) remove(message)
        launchCoroutine {
            val result = Im.messages().resend(message)
            if (result is ApiResult.Error) result.error.showError() else Im.chats().refresh()
        }
    }

    /** Updates a message the list shows (a request agreed to). */
    fun update(message: EMessage) = show(message)

    /** A message's button, by its kind, on the message as the list holds it now. */
    private fun onMessageAction(arg: Bundle) {
        val message = messages.firstOrNull { it.id == arg.getLong(MessageArgs.MESSAGE_ID) } ?: return
        val context = context ?: return
        when (message.kind) {
            MessageType.Gift ->
                if (message.isOutgoing()) chatState.onGiftContinueSend?.invoke(message, message.content.gift?.source == "items")
                else chatState.onGiftSendBack?.invoke(message)
            MessageType.ExchangeWechat -> chatState.onExchangeWxReqClick?.invoke(context, message)
            MessageType.ExchangeWechatGuide -> chatState.onExchangeWxGuidReqClick?.invoke(context, message)
            MessageType.RequestGift -> chatState.onRequestGiftAgreeClick?.invoke(message)
            MessageType.AstrologyTip -> chatState.onAstrologyTipClick?.invoke(context, message)
            else -> {}
        }
    }

    /** A tap on a bubble: a text's web address, a picture, a name card. */
    private fun onBubbleClick(view: View, message: EMessage) {
        when (message.kind) {
            MessageType.Text -> MessageRowModel.firstUrl(message)?.let { chatState.onTextUrlClick?.invoke(it) }
            MessageType.Image -> message.content.payload?.takeIf { it.startsWith("http") }
                ?.let { router.openRoute("web", bundleOf("url" to it)) }
            MessageType.NameCard -> MessageRowModel.cardUser(message)?.let { chatState.onNameCardClick?.invoke(it) }
            else -> onMessageAction(MessageArgs.toArg(message))
        }
    }
}
