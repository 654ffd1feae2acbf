/*
 * Shows a chat's message list on top of the shared chat list fragment. It adds a material
 * pull-to-refresh header, message spacing, vertical padding and a scroll-to-bottom that jumps the
 * whole distance the first time. bindChatCallbacks fills the lazily built MessageActionHandlers
 * with lambdas, so taps, long presses and links in message cells come back into this fragment's
 * router, coroutines or popup menu. Gift actions go to an optional GiftSendCallback held in
 * listener, which is cleared when the view is destroyed.
 */
package app.chat.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.chat.base.ChatBaseFragment
import app.chat.base.RequestGiftAgreeCoroutine
import app.chat.base.UserCardTask
import im.Im
import im.agree
import im.model.MessageType
import app.chat.msglist.MessageSpacingDecoration
import app.common.isAgreed
import app.common.isSelfMessage
import app.common.launchTask
import app.common.toUserInfo
import app.config.AppConfig
import app.account.UserSession
import app.util.dp
import app.util.showError
import app.util.withFeatureCheck
import com.airbnb.epoxy.EpoxyRecyclerView
import com.bxsk.android.R
import com.bxsk.android.core.ApkInstallUtils
import com.bxsk.android.features.home.MainActivity
import com.scwang.smart.refresh.header.MaterialHeader
import pub.fury.im.domain.entity.EMessage
import pub.fury.im.domain.entity.EUser
import pub.fury.lib.meta.ApiResult

open class ChatMsgListFragment : ChatBaseFragment() {

    var listener: GiftSendCallback? = null
    /**
     * The handler object is built on the first read of chatState, and that same instance is
     * returned afterwards, so callbacks bound into it stay attached.
     */
    private val chatStateLazy = lazy { MessageActionHandlers() }
    override val chatState: MessageActionHandlers
        get() = chatStateLazy.value

    override fun createRefreshHeader() =
            MaterialHeader(requireContext())


    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return MessageSpacingDecoration()
    }


    private var scrollPending = false
    /**
     * The first call asks for a scroll by Int.MAX_VALUE, which the list limits to its end, so even
     * a long history lands on the newest message. Once scrollPending is set, every later call uses
     * the base class's scroll instead.
     */
    override fun scrollToBottom() {
        if (scrollPending) {
            super.scrollToBottom()
        } else {
            scrollPending = true
            if (AppConfig.debug) Log.d("SCROLL", "scroll to bottom")
            launchCoroutine {
                launchCoroutine {
                    scrollListView {
                        scrollBy(0, Int.MAX_VALUE)
                    }
                }
            }
        }
    }


    override fun onDestroyView() {
        // Cleared before the base teardown, so a gift action arriving after the view is gone finds
        // null and is skipped by the safe calls in the gift handlers.
        listener = null
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Used as top and bottom padding in dp, while the list's own item spacing is set to zero,
        // so gaps between messages come only from MessageSpacingDecoration.
        val msgListSpacingDp = 8f
        view.findViewById<EpoxyRecyclerView>(R.id.recyclerView)
                .apply {
                    val vP = dp(msgListSpacingDp)
                    setPadding(0, vP, 0, vP)
                    setItemSpacingPx(0)
                }
    }


    override fun bindChatCallbacks() {
        chatState.apply {
            onAvatarPressed = { c, u -> this@ChatMsgListFragment.onAvatarPressed(c, u) }
            onChatVoiceClick = { this@ChatMsgListFragment.onChatVoiceClick(it) }
            onCallClick = { view: View, req ->
                this@ChatMsgListFragment.onCallClick(view, req)
            }
            onRequestGiftAgreeClick = {
                launchCoroutine(RequestGiftAgreeCoroutine(this@ChatMsgListFragment, it))
            }
            // The user card opens after a 500 ms delay rather than at once.
            onNameCardClick = { u ->
                postDelayed(500L, UserCardTask(this@ChatMsgListFragment, u))
            }
            onMessageLongPressed = { view: View, msg: EMessage ->
                this@ChatMsgListFragment.onMessageLongPressed(view, msg)
            }

            onExchangeWxReqClick = { context, msg ->
                router.openForResult<String>(
                        "exWeChat",
                        mapOf("isConfirm" to true, "messageId" to msg.id, "chat" to this@ChatMsgListFragment.chat)
                ) { sent ->
                    // Once answered, the request is marked agreed, as a gift request's agree does.
                    if (sent != null) launchCoroutine {
                        // On success the returned message replaces the shown one through update,
                        // and on error the error is shown. Nothing runs when the exchange screen
                        // returns null.
                        when (val agreed = Im.messages().agree(msg)) {
                            is ApiResult.Success -> update(agreed.data)
                            is ApiResult.Error -> agreed.error.showError()
                        }
                    }
                }
            }
            onExchangeLocReqClick = { context, msg ->
            }
            // The clicked message is not passed on; the task receives only this fragment.
            onExchangeWxGuidReqClick = { context, msg ->
                launchTask(
                        task = ExchangeWxGuidCoroutine(this@ChatMsgListFragment)
                )
            }
            onAstrologyTipClick = { _, _ -> router.openRoute("astrologyMatch") }
            // Both gift callbacks pass straight through to listener and do nothing while no
            // listener is set.
            onGiftContinueSend = { it, isJinduSend ->
                listener?.onGiftContinueSend(it, isJinduSend)
            }
            onGiftSendBack = {
                listener?.onGiftSendBack()
            }

            onMessageSendFailClick = {context, msg ->
                this@ChatMsgListFragment.onMessageSendFailClick(context, msg)
            }
            // A link that ends in .apk and that ApkInstallUtils.isFromApp accepts is installed
            // through the hosting MainActivity. Any other link, such as an .apk from elsewhere,
            // opens in the "web" route with the url in its bundle.
            onTextUrlClick = {

                if (it.endsWith(".apk") && ApkInstallUtils.isFromApp(it)) {
                    ApkInstallUtils.install(activity as MainActivity, it.toString(), false)
                } else {
                    router.openRoute(
                            "web",
                            bundleOf("url" to it)
                    )
                }
            }

        }

    }


    override fun onAvatarPressed(context: Context, userInfo: EUser) {
        val userId: Long = userInfo.userId
        val currentUserId = UserSession.currentUserId()
        // A missing session id counts as another user. With userId 7 and current id 7 it opens
        // myUserPage; with 7 and null it goes to the "user" route, which opens only if
        // withFeatureCheck lets it through.
        if (currentUserId == null || userId != currentUserId) {
            launchTask {
                withFeatureCheck(activity, 39) {
                    router.openRoute(
                            "user",
                            bundleOf("userInfo" to userInfo.toUserInfo())
                    )
                }
            }
        } else {
            // 自己的头像点击
            router.openRoute("myUserPage")
        }
    }

    /**
     * Receives gift actions from message cells; the fragment holds one through listener.
     */
    interface GiftSendCallback {

        fun onGiftContinueSend(it: EMessage, isJinduSend: Boolean)

        fun onGiftSendBack()
    }


    override fun onMessageLongPressed(view: View, message: EMessage): Boolean {

        val popupMenu = PopupMenu(view.context, view)
        // Item clicks go to onPopupItemClick along with the same view and message.
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            onPopupItemClick(item, view, message)
        }

        // The menu depends on sender, agreement and kind. An own agreed text gets the self-agree
        // menu, and an own agreed non-text gets the agree menu. Any own unagreed message gets the
        // self menu. Others' messages get the plain menu if they are text, otherwise the other
        // menu.
        val layoutId = if (isSelfMessage(message)) {
            if (message.status.isAgreed) {
                if (message.kind == MessageType.Text) {
                    R.menu.chat_msg_action_self_agree_message
                } else {
                    R.menu.chat_msg_action_agree_message
                }

            } else {
                R.menu.chat_msg_action_self_message
            }

        } else {
            if (message.kind == MessageType.Text) {
                R.menu.chat_msg_action_message
            } else {
                R.menu.chat_msg_action_other_message
            }
        }

        popupMenu.menuInflater
                .inflate(layoutId, popupMenu.menu)
        // Whichever menu was inflated, private send is hidden and delete is shown. The safe calls
        // skip a menu that lacks either item.
        popupMenu.menu.findItem(R.id.action_chat_menu_privateSend)?.isVisible = false
        popupMenu.menu.findItem(R.id.action_chat_menu_delete_msg)?.isVisible = true
        popupMenu.show()

        return true
    }


    companion object {
        /** The router of [fragment] (the session's WeChat-guide task reads it when it runs). */
        fun getRouter(fragment: ChatMsgListFragment) = fragment.router
    }
}
