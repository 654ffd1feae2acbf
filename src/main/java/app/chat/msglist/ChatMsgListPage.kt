/*
 * Chat message list fragment that routes taps and long-presses on messages to navigation, toasts,
 * a popup menu and a host-supplied listener. A lazily built actions object holds handler objects
 * bound to this page. setupActionListeners then adds function references for further message kinds
 * onto that same object. Gift events are forwarded to actionListener, which the host sets and
 * onDestroyView clears. Bottom scrolling is gated by scrollPending: the first request schedules a
 * deferred scroll, and later requests use the base behaviour.
 */
package app.chat.msglist

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.account.UserSession
import app.base.list.BaseMsgListFragment
import app.util.dp
import app.util.withFeatureCheck
import app.config.AppConfig
import app.ktx.isRecallable
import app.ktx.launchWith
import app.util.showToast
import app.ktx.toFuryUser
import com.airbnb.epoxy.EpoxyRecyclerView
import com.bxsk.android.R
import com.bxsk.android.core.ApkInstallUtils
import com.bxsk.android.features.home.MainActivity
import pb.Conversation
import pb.Conversation.ChatMessage
import pb.User

open class ChatMsgListPage: BaseMsgListFragment() {

  /**
   * Built on first access of actions, so every handler receives this page instance;
   * setupActionListeners later adds more handlers to this same object.
   */
  private val actionsLazy = lazy {
    ChatMessageActions().apply {
      replyClickHandler = ReplyClickHandler(this@ChatMsgListPage)
      resendClickHandler = ResendClickHandler(this@ChatMsgListPage)
      retryClickHandler = RetryClickHandler(this@ChatMsgListPage)
      avatarClickHandler = AvatarClickHandler(this@ChatMsgListPage)
      recallHandler = RecallHandler(this@ChatMsgListPage)
      readReceiptHandler = ReadReceiptHandler(this@ChatMsgListPage)
      locationClickHandler = LocationClickHandler(this@ChatMsgListPage)
      imageClickHandler = ImageClickHandler(this@ChatMsgListPage)
      voiceClickHandler = VoiceClickHandler(this@ChatMsgListPage)
      giftActionHandler = GiftActionHandler(this@ChatMsgListPage)
      tipHandler = ChatTipHandler(this@ChatMsgListPage)
      chatReplyHandler = ChatReplyHandler(this@ChatMsgListPage)
      chatResendHandler = ChatResendHandler(this@ChatMsgListPage)
      chatRetryHandler = ChatRetryHandler(this@ChatMsgListPage)
    }
  }

  override val actions: ChatMessageActions
    get() = actionsLazy.value

  /**
   * Assigned by the host; while null, the gift continue and send-back events are dropped by the
   * safe calls.
   */
  var actionListener : MessageActionListener? = null
  /**
   * Becomes true on the first scrollToBottom call; while true, further calls go straight to the
   * base implementation.
   */
  var scrollPending = false

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val recyclerView = view.findViewById<EpoxyRecyclerView>(R.id.recyclerView)
    // Gives the list 8dp of top and bottom padding and no spacing between items.
    recyclerView.setPadding(0, dp(8), 0, dp(8))
    recyclerView.setItemSpacingPx(0)
  }

  fun onExchangeWxReqClick(context: Context, message: ChatMessage) {
    showToast("DEPRECATED", true)
  }

  fun onExchangeLocReqClick(context: Context, message: ChatMessage) {
    showToast("DEPRECATED", true)
  }

  fun onExchangeWxGuidReqClick(context: Context, message: ChatMessage) {
    launchOnLifecycle {
      showToast("DEPRECATED", true)
    }
  }

  fun onAstrologyTipClick(context: Context, message: ChatMessage) {
    navigator().navigate("astrologyMatch")
  }

  override fun setupActionListeners() {
    super.setupActionListeners()
    actions.apply {
      exchangeWxReqHandler = ::onExchangeWxReqClick
      exchangeLocReqHandler = ::onExchangeLocReqClick
      exchangeWxGuidReqHandler = ::onExchangeWxGuidReqClick
      astrologyTipHandler = ::onAstrologyTipClick
      giftContinueSendHandler = ::onGiftContinueSend
      giftSendBackHandler = ::onGiftSendBack
      textUrlHandler = ::onTextUrlClick
    }
  }

  open fun onGiftContinueSend(message: ChatMessage, continueSend: Boolean) {
    actionListener?.continueSend(message, continueSend)
  }

  fun onGiftSendBack(message: ChatMessage) {
    actionListener?.sendBack()
  }

  fun onTextUrlClick(url: String) {
    // Only a URL that ends in .apk and that ApkInstallUtils.isFromApp accepts is installed; any
    // other URL, such as one ending in .html, opens in the web route. Installing requires the
    // hosting activity to be a MainActivity.
    if (url.endsWith(".apk") && ApkInstallUtils.isFromApp(url)) {
      ApkInstallUtils.install(activity as MainActivity, url, false)
    } else {
      navigator().navigate("web", bundleOf("url" to url))
    }
  }

  override fun onAvatarPressed(context: Context, userInfo: User.UserInfo) {
    val rid = userInfo.userId
    val myUid = UserSession.currentUserId()
    // A null current user id counts as someone else's avatar, so that profile opens only inside
    // the feature check with 39; a matching id opens the user's own page directly.
    if (myUid == null || rid != myUid) {
      launchWith {
        withFeatureCheck(activity, 39) {
          navigator().navigate("user", bundleOf("userInfo" to userInfo.toFuryUser()))
        }
      }
    } else {
      navigator().navigate("myUserPage")
    }
  }

  override fun showMessageMenu(view: View, message: ChatMessage): Boolean {
    val _view = view
    val _message = message
    val menu = PopupMenu(_view.context, _view)
    menu.setOnMenuItemClickListener {
      onMenuItemClick(it, _view, _message)
    }
    // An own message still recallable gets chat_text_other if it is text, otherwise chat_other;
    // another user's text message gets chat_text. Anything else, such as an own image past the
    // recall window, returns false and shows no menu.
    val menuResId = when {
      _message.isMe && isRecallable(_message.sendTime) -> if (_message.type == Conversation.ChatMessageType.CMT_Text) R.menu.chat_text_other else R.menu.chat_other
      _message.type == Conversation.ChatMessageType.CMT_Text -> R.menu.chat_text
      else -> return false
    }
    menu.menuInflater.inflate(menuResId, menu.menu)
    // Whichever menu was inflated, its resend entry is hidden if it has one.
    val resendItem = menu.menu.findItem(R.id.menu_resend)
    resendItem?.isVisible = false
    menu.show()
    return true
  }

  override fun scrollToBottom() {
    if (scrollPending) {
      super.scrollToBottom()
    } else {
      scrollPending = true
      if (AppConfig.isDebug) {
        Log.d("SCROLL", "scroll to bottom")
      }
      // scrollBy with Int.MAX_VALUE moves as far toward the end as the list allows, and it runs
      // inside a launch nested in another launch rather than at once.
      launchOnLifecycle {
        launchOnLifecycle {
          withRecyclerView { scrollBy(0, Int.MAX_VALUE) }
        }
      }
    }
  }

  override fun createLayoutManager(): RecyclerView.LayoutManager {
    return ChatLayoutManager()
  }

  interface MessageActionListener {
    fun sendBack()

    fun continueSend(message: ChatMessage, shouldSend: Boolean)
  }

  override fun onDestroyView() {
    // The listener is cleared before the base teardown, so no gift event is forwarded after the
    // view is destroyed.
    actionListener = null
    super.onDestroyView()
  }
}
