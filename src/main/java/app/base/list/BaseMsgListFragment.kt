/*
 * A chat's message list: it loads the chat's messages from Im.messages(), listens for incoming and
 * outgoing ones, and keeps each EMessage paired with a ChatMessage built from it. Every change to
 * that pairing rebuilds all Epoxy Row models. Taps and menu items arrive with the ChatMessage, go
 * back to the EMessage through sourceOf, and are then handled here (copy, delete) or passed to the
 * handlers of [actions]. The listeners added in onViewCreated are removed in onDestroyView, and
 * the list reference is cleared there, so rendering and scrolling do nothing while no view exists.
 */
package app.base.list

import app.chat.base.copyMessage
import app.chat.base.deleteMessage
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.UserSession
import app.chat.base.MessageRowModel
import app.chat.msglist.ChatMessageActions
import app.ktx.isRecallable
import app.util.isOutgoing
import app.util.showError
import app.util.showToast
import base.core.ui.page.fragment.BaseListFragment
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyRecyclerView
import com.bumptech.glide.Glide
import com.bxsk.android.R
import im.Im
import im.delete
import im.model.MessageType
import im.page.ChatPage
import im.recall
import im.resend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import pb.Conversation
import pb.Conversation.ChatMessage
import pb.User
import pub.fury.im.domain.entity.EChat
import pub.fury.im.domain.entity.EMessage
import pub.fury.lib.meta.ApiResult

/**
 * A chat's message list (argument "chat") whose rows hand the protocol's [ChatMessage] to
 * [actions]: the chat's messages from the backend and the ones that come in or are sent, in an
 * EpoxyRecyclerView (`recyclerView`); a long press opens [showMessageMenu], whose items go to
 * [onMenuItemClick].
 */
abstract class BaseMsgListFragment : BaseListFragment() {
    /**
     * Each handler of this object is nullable; when one is null, the call is skipped.
     */
    abstract val actions: ChatMessageActions

    /**
     * Read lazily from the arguments, so a missing "chat" argument throws on first use.
     */
    val chat: EChat by lazy { requireArguments().getParcelable<EChat>("chat")!! }

    /** The messages shown, oldest first, each with the protocol message its callbacks get. */
    private val rows = mutableListOf<Pair<ChatMessage, EMessage>>()
    /**
     * Held only between onViewCreated and onDestroyView; a null value turns render and
     * scrollToBottom into no-ops.
     */
    private var list: EpoxyRecyclerView? = null
    /**
     * This is a field so that the same lambda instance is added and removed; messages from other
     * chats are ignored.
     */
    private val received: (EMessage) -> Unit = { if (it.chatId == chat.id) show(it) }

    override val layoutId: Int get() = R.layout.chat_msg_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before any rows are added.
        list = view.findViewById<EpoxyRecyclerView>(R.id.recyclerView).apply { layoutManager = createLayoutManager() }
        setupActionListeners()
        // The listeners are added before the first load, so a message that arrives early is not
        // duplicated: when the loaded list contains it, show replaces it by id.
        Im.messages().addListener(received)
        Im.messages().addOutgoingListener(received)
        launchOnLifecycle {
            // Each loaded message goes through show, which re-renders and scrolls once per new
            // message; the final scroll also covers an empty or failed load.
            when (val result = Im.messages().list(chat.id)) {
                is ApiResult.Success -> result.data.forEach { show(it) }
                is ApiResult.Error -> result.error.showError()
            }
            scrollToBottom()
        }
    }

    /**
     * The listeners are removed before the list is cleared, so a late message cannot render into a
     * view that is gone.
     */
    override fun onDestroyView() {
        Im.messages().removeListener(received)
        Im.messages().removeOutgoingListener(received)
        list = null
        super.onDestroyView()
    }

    /** Sets [actions]' handlers; subclasses add theirs after this. */
    open fun setupActionListeners() {}

    open fun onAvatarPressed(context: Context, userInfo: User.UserInfo) {}

    open fun showMessageMenu(view: View, message: ChatMessage): Boolean = false

    /**
     * stackFromEnd keeps a short chat at the bottom of the screen.
     */
    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }

    open fun scrollToBottom() {
        // Posting waits for the new models to be laid out; with 5 items this scrolls to position
        // 4, and with 0 items nothing happens.
        withRecyclerView { post { adapter?.itemCount?.takeIf { it > 0 }?.let { scrollToPosition(it - 1) } } }
    }

    fun withRecyclerView(block: RecyclerView.() -> Unit) {
        list?.block()
    }

    fun launchOnLifecycle(block: suspend CoroutineScope.() -> Unit): Job = launchPage(block)

    /** The message [message] was made from. */
    fun sourceOf(message: ChatMessage): EMessage? = rows.firstOrNull { it.first === message }?.second

    /** An item of a message's menu: copy and delete here, recall and resend through [actions]. */
    fun onMenuItemClick(item: MenuItem, view: View, message: ChatMessage): Boolean {
        // sourceOf matches by identity, and show rebuilds the ChatMessage, so a ChatMessage from a
        // row that has since been replaced finds nothing and the click is not handled.
        val source = sourceOf(message) ?: return false
        when (item.itemId) {
            R.id.menu_copy, R.id.action_chat_menu_copy -> copy(source)
            R.id.menu_delete, R.id.action_chat_menu_delete_msg -> delete(source)
            // This returns true even when the handler is null.
            R.id.menu_recall, R.id.action_chat_menu_recall -> actions.recallHandler?.invoke(message)
            R.id.menu_resend, R.id.action_chat_menu_resend -> actions.resendClickHandler?.invoke(message)
            else -> return false
        }
        return true
    }

    private fun copy(message: EMessage) = copyMessage(requireContext(), message)

    private fun delete(message: EMessage) {
        // A failed send exists only on the device, so it is removed locally without a backend
        // call.
        if (message.status == EMessage.STATUS_FAILED) return remove(message)
        // The row is removed only after deleteMessage calls back.
        launchOnLifecycle { deleteMessage(message) { remove(message) } }
    }

    /** Recalls the user's own [message] within the recall window. */
    fun recall(message: ChatMessage) {
        val source = sourceOf(message) ?: return
        // Someone else's message and a message outside the recall window both give the same toast.
        if (!message.isMe || !isRecallable(message.sendTime)) return showToast(R.string.msg_recall_expired)
        launchOnLifecycle {
            // The recalled message comes back with the same id, so show replaces the row in place.
            when (val result = Im.messages().recall(source)) {
                is ApiResult.Success -> show(result.data)
                is ApiResult.Error -> result.error.showError()
            }
        }
    }

    /** Sends [message] again; a failed send gives way to the new one. */
    fun resend(message: ChatMessage) {
        val source = sourceOf(message) ?: return
        // Removing the failed row first lets the resend appear as a new row; a message that did
        // not fail stays where it is.
        if (source.status == EMessage.STATUS_FAILED) remove(source)
        launchOnLifecycle {
            val result = Im.messages().resend(source)
            if (result is ApiResult.Error) result.error.showError()
        }
    }

    /** Quotes [message] into the session page's input. */
    fun replyTo(message: ChatMessage) {
        val source = sourceOf(message) ?: return
        // When the parent is not a ChatPage, or the view is not an EditText, nothing happens.
        val input = (parentFragment as? ChatPage<*>)?.findCachedViewById(R.id.editMessage) as? EditText ?: return
        // This replaces anything already typed with the quoted description and a line break, then
        // moves the cursor to the end.
        input.setText("「${MessageRowModel.describe(requireContext(), source)}」\n")
        input.setSelection(input.text.length)
    }

    private fun show(message: EMessage) {
        // Rows are matched by EMessage id: a known id is replaced in place without moving, and
        // only a new id appends and scrolls.
        val at = rows.indexOfFirst { it.second.id == message.id }
        val row = message.toProtocol() to message
        if (at >= 0) rows[at] = row else rows += row
        render()
        if (at < 0) scrollToBottom()
    }

    private fun remove(message: EMessage) {
        rows.removeAll { it.second.id == message.id }
        render()
    }

    private fun render() {
        // Takes a snapshot, so the model build does not see changes made to rows later.
        val shown = rows.toList()
        // Using the message id as the model id lets Epoxy diff the rows across renders.
        list?.withModels { shown.forEach { (pb, source) -> Row(pb, source).id(source.id).addTo(this) } }
    }

    /**
     * Only isMe, sendTime and type are filled in; every kind except the two WeChat exchanges
     * becomes CMT_Text.
     */
    private fun EMessage.toProtocol(): ChatMessage = ChatMessage.newBuilder()
        .setIsMe(isOutgoing())
        .setSendTime(sendTime)
        .setType(
            when (kind) {
                MessageType.ExchangeWechat -> Conversation.ChatMessageType.CMT_ExchangeWexin
                MessageType.ExchangeWechatGuide -> Conversation.ChatMessageType.CMT_ExchangeWexinGuide
                else -> Conversation.ChatMessageType.CMT_Text
            }
        )
        .build()

    /** A tap on a row's bubble, by the message's kind. */
    private fun onBubbleClick(context: Context, pb: ChatMessage, source: EMessage) {
        when (source.kind) {
            // A text tap does something only when the text contains a web address.
            MessageType.Text -> MessageRowModel.firstUrl(source)?.let { actions.textUrlHandler?.invoke(it) }
            MessageType.Image -> actions.imageClickHandler?.invoke(context, pb)
            MessageType.Gift, MessageType.RequestGift -> actions.giftActionHandler?.invoke(context, pb)
            MessageType.ExchangeWechat -> actions.exchangeWxReqHandler?.invoke(context, pb)
            MessageType.ExchangeWechatGuide -> actions.exchangeWxGuidReqHandler?.invoke(context, pb)
            MessageType.AstrologyTip -> actions.tipHandler?.invoke(context, pb)
            else -> {}
        }
    }

    /** One message: the sender's avatar, the bubble, the failed mark (which retries). */
    private inner class Row(private val pb: ChatMessage, private val source: EMessage) : EpoxyModel<View>() {
        override fun getDefaultLayout(): Int = R.layout.item_chat_msg

        override fun bind(view: View) {
            // Recalled messages and astrology tips are shown as a centered notice in msgTip, and
            // the normal row is hidden.
            val notice = source.kind == MessageType.Recalled || source.kind == MessageType.AstrologyTip
            val tip = view.findViewById<TextView>(R.id.msgTip)
            val row = view.findViewById<View>(R.id.msgRow)
            tip.isVisible = notice
            row.isGone = notice
            val text = if (notice) tip else view.findViewById<TextView>(R.id.msgText)
            text.text = MessageRowModel.describe(view.context, source)
            tip.setOnClickListener { onBubbleClick(it.context, pb, source) }
            // An outgoing message mirrors the row, putting the avatar and bubble on the other
            // side.
            row.layoutDirection = if (pb.isMe) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            // Your own avatar gets the session's user id (0 when signed out) and is never shown as
            // VIP; the other user's comes from the chat.
            val user = User.UserInfo.newBuilder()
                .setUserId(if (pb.isMe) UserSession.currentUserId() ?: 0L else chat.user.userId)
                .setIsVip(!pb.isMe && chat.user.isVip)
                .build()
            view.findViewById<View>(R.id.msgAvatar).setOnClickListener { actions.avatarClickHandler?.invoke(it.context, user) }
            val body = view.findViewById<View>(R.id.msgBody)
            body.setOnClickListener { onBubbleClick(it.context, pb, source) }
            body.setOnLongClickListener { showMessageMenu(it, pb) }
            // The action area is always hidden in this list.
            view.findViewById<View>(R.id.msgAction).isGone = true
            view.findViewById<ImageView>(R.id.msgImage).apply {
                isVisible = source.kind == MessageType.Image
                // Glide loads the payload only for image messages.
                if (isVisible) Glide.with(this).load(source.content.payload).into(this)
            }
            view.findViewById<View>(R.id.msgFailed).apply {
                isVisible = source.status == EMessage.STATUS_FAILED
                // The listener is set even when the mark is hidden, but it can only fire while the
                // mark is visible.
                setOnClickListener { actions.retryClickHandler?.invoke(pb) }
            }
        }

        /**
         * Comparing source makes a changed message with the same id count as a different model, so
         * it binds again; hashCode includes source to stay consistent with equals.
         */
        override fun equals(other: Any?): Boolean = other is Row && super.equals(other) && other.source == source

        override fun hashCode(): Int = 31 * super.hashCode() + source.hashCode()
    }
}
