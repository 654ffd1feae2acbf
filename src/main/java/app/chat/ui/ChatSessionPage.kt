/*
 * Shows one chat session: the message list, the input row, the lock mask, gifts, calls and the
 * more menu. The list is a ChatMessageFragment that gets the same "chat" argument and reports gift
 * taps back to this page. The page's lock state comes from the session's own LockInfo first and
 * then from the view model's lockInfo stream, and it drives the mask and the input controls. A
 * listener on the message store tracks incoming and gift messages for this chat. It is added in
 * onViewCreated and removed in onDestroyView. Views are looked up through a per-page cache that is
 * emptied when the view is destroyed.
 */
package app.chat.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import app.R
import app.api.SendGiftRequest
import app.api.UnlockChatRequest
import app.account.UserSession
import app.chat.gift.GiftPlayer
import app.chat.menu.MorePopup
import app.chat.menu.ReportPage
import app.chat.model.ChatViewModel
import app.chat.session.tasks.mockTypingStatus
import app.chat.panel.PanelDefaults
import com.bumptech.glide.Glide
import app.media.ImageCompressor
import app.util.describe
import app.util.displayName
import app.util.dp
import app.util.isAlive
import app.util.isOutgoing
import app.util.launchUi
import app.util.logTag
import app.util.peer
import app.util.runOnUi
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.util.showError
import app.util.stateText
import app.util.toContact
import app.util.toUserInfo
import app.util.showToast
import app.util.toggleBlock
import app.util.userInfo
import app.util.withFeatureCheck
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bxsk.android.widget.DoubleHitView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.button.MaterialButton
import im.Im
import im.call.CallState
import im.lock.LockRefresher
import im.model.LockType
import im.model.MessageType
import im.page.ChatPage
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.config.AppConfig
import pub.fury.lib.meta.ApiResult
import pb.Conversation
import panel.PanelSwitchHelper
import platform.config.PlatformConfig
import platform.router.RouteTarget
import common.ui.base.action.ChatActionHandler as Router
import app.util.statusBarHeight
import pub.fury.im.domain.entity.EChat
import pub.fury.im.domain.entity.EMessage
import pub.fury.im.domain.entity.LockInfo

/**
 * The page is the chat list fragment's listener, and it can be opened by route through start in
 * the companion.
 */
class ChatSessionPage : ChatPage<EChat>(), ChatMessageFragment.Listener, RouteTarget {
    /**
     * The model is shared with the host activity, so its typingStatus and refresh state outlive
     * this fragment's view.
     */
    val viewModel: ChatViewModel by activityViewModels()
    val layoutId = R.layout.chat_session_page
    /**
     * Holds the FreeChatMaskTask started by updateLockStatus. A new task starts only when this one
     * is missing or no longer active.
     */
    var giftJob: Job? = null
    var freeCallJob: Job? = null // 免费通话 job
    /**
     * Set in onViewCreated and cleared, together with its three handlers, by clearCallbacks in
     * onDestroyView.
     */
    var sessionCallbacks: GiftPlayer? = null
    /**
     * While true, updateLockStatus leaves the waitForReply label as it is. Only an incoming
     * message sets it back to false.
     */
    var replyPending = false
    /**
     * The newest gift message seen for this chat. The doubleHitFab resends it.
     */
    var lastGiftMessage: EMessage? = null
    /**
     * The lock state last applied. initLockObserver compares each new value with it to spot an
     * unlocked to locked VIP change.
     */
    var lockInfo: LockInfo? = null
    var popupWindow: PopupWindow? = null

    /**
     * Created on the first lookup. Keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Runs for every message the store reports, so it first drops messages from other chats.
     */
    val messageListener: (EMessage) -> Unit = { message ->
        if (message.chatId == chatId()) {
            // An incoming message ends both the typing hint and the wait for a reply.
            if (!message.isOutgoing()) {
                viewModel.typingStatus.value = false
                replyPending = false
                (findCachedViewById(R.id.waitForReply) as TextView?)?.isGone = true
            }
            // For a gift message, the effect is played only when the gift id is not empty and the
            // platform config knows that gift. The message is kept as lastGiftMessage either way.
            if (message.type == MessageType.Gift) {
                lastGiftMessage = message
                ChatPage.giftLogTag()
                if (AppConfig.logDebug) {
                    Log.d("OKIM/CHAT2/GIFT", "update last gift message. $message")
                }
                // Assumes that a Gift message always has gift content.
                val giftId = message.content.gift!!.giftId
                val giftNum = message.content.gift!!.giftNum
                if (!giftId.isNullOrEmpty()) {
                    val spec = PlatformConfig.findGift(giftId)
                    if (spec != null) {
                        launchWithContext(GiftEffectTask(this, spec, giftNum, message, null))
                    }
                }
            }
        }
    }

    /**
     * 清理session callbacks
     */
    private fun clearCallbacks() {
        // Drops the handlers that hold this page before dropping the player, so the player keeps
        // no reference to the page.
        sessionCallbacks?.onStop = null
        sessionCallbacks?.onStart = null
        sessionCallbacks?.onResult = null
        sessionCallbacks = null
    }

    // Disables the clicked view, runs the action on the main thread and re-enables the view after 500 ms
    private inline fun <T : View> T.onThrottledClick(crossinline action: suspend (T) -> Unit) {
        // Each click runs the action with the view as its argument. Clickability comes back on a
        // fixed 500 ms timer, whether or not the action has finished.
        setOnClickListener {
            isClickable = false
            CoroutineScope(Dispatchers.Main).launch { action(this@onThrottledClick) }
            postDelayed({ isClickable = true }, 500L)
        }
    }

    override fun getLayoutRes(): Int = layoutId

    override fun findCachedViewById(id: Int): View? {
        // The map is made the first time it is needed.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var found = cache[id]
        // A missing or null entry is looked up again each time, so a view that did not exist
        // before can still be found later. With no root view, null is returned and nothing is
        // cached.
        if (found == null) {
            val root = view ?: return null
            found = root.findViewById(id)
            cache[id] = found
        }
        return found
    }

    override fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    /**
     * Runs the same setup steps as onViewCreated, without the gift player, the input setup or the
     * listeners. It also rebuilds the toolbar from the current session.
     */
    override fun reload() {
        initGift()
        launchWithContext(SessionInitTask(null))
        initLockObserver()
        launchWithContext(LockStateTask(this, null))
        initToolbar(session())
    }

    /**
     * Dismisses the more popup and stops the free call timer before the base page closes.
     */
    override fun close() {
        popupWindow?.dismiss()
        hideFreeCallDuration()
        super.close()
    }

    /**
     * initGift runs before the gift player is set up. The message listener added here is removed
     * in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initGift()
        sessionCallbacks = GiftPlayer().apply {
            onResult = GiftEffectHandler(null, this@ChatSessionPage)
            onStart = DoubleHitBindHandler(this@ChatSessionPage)
            onStop = DoubleHitVisibilityHandler(this@ChatSessionPage)
        }
        setupInput()
        launchWithContext(SessionInitTask(null))
        initLockObserver()
        launchWithContext(LockStateTask(this, null))
        // The free call duration view runs only if the user has free calls left, the platform is
        // not in review mode and free calls are enabled. Its job is cancelled by
        // hideFreeCallDuration.
        if (UserSession.freeCallCount() > 0 && !PlatformConfig.isReviewMode() && UserSession.isFreeCallEnabled()) {
            freeCallJob = lifecycleScope.launchWhenResumed(FreeCallDurationTask(this, null))
        }
        Im.messages().addListener(messageListener)
        // Each chat update from the store goes through onSessionUpdated, which also reloads the
        // blurred background.
        Im.chats().observeChat(getChatArgument().id).observe(
            viewLifecycleOwner,
            Observer { chat: EChat? -> onSessionUpdated(chat) })
    }

    override fun onContentFragmentAttached(fragment: Fragment) {
        if (fragment is ChatMessageFragment) {
            fragment.listener = this@ChatSessionPage
        }
    }

    /**
     * Both loadSession and initialSession give the chat passed in the arguments.
     */
    override fun loadSession(): EChat = getChatArgument()

    /**
     * Throws if the page was opened without a "chat" parcelable. start in the companion passes it
     * under that key.
     */
    fun getChatArgument(): EChat =
        requireArguments().getParcelable<EChat>("chat")!!

    override fun initialSession(): EChat = getChatArgument()

    /**
     * Passes the chat to the list under the same "chat" key that this page reads.
     */
    override fun createContentFragment(session: EChat): Fragment {
        val fragment = ChatMessageFragment()
        fragment.arguments = (fragment.arguments ?: Bundle()).apply {
            putParcelable("chat", session)
        }
        return fragment
    }

    override fun EChat.getTitle(): String = pageSession().user.displayName()

    override fun onBackClick(back: View) {
        hideFreeCallDuration()
        super.onBackClick(back)
    }

    /**
     * Turns off the same five controls that enableInput turns on.
     */
    fun disableInput() {
        (findCachedViewById(R.id.inputContainer) as LinearLayout?)?.isEnabled = false
        (findCachedViewById(R.id.sendEmoji) as ImageView?)?.isEnabled = false
        sendButton()?.isEnabled = false
        (findCachedViewById(R.id.editMessage) as EditText?)?.isEnabled = false
        (findCachedViewById(R.id.quickReply) as ImageView?)?.isEnabled = false
    }

    fun enableInput() {
        (findCachedViewById(R.id.inputContainer) as LinearLayout?)?.isEnabled = true
        (findCachedViewById(R.id.sendEmoji) as ImageView?)?.isEnabled = true
        sendButton()?.isEnabled = true
        (findCachedViewById(R.id.editMessage) as EditText?)?.isEnabled = true
        (findCachedViewById(R.id.quickReply) as ImageView?)?.isEnabled = true
    }

    /**
     * Cancels the timer job and hides its view. It is called from close, onBackClick and
     * onDestroyView.
     */
    fun hideFreeCallDuration() {
        freeCallJob?.cancel()
        findCachedViewById(R.id.freeCallDurationView)?.isVisible = false
    }

    /**
     * Input starts disabled and panels hidden. updateLockStatus then turns input back on only when
     * the session's lock is open and the page is added and visible.
     */
    fun initLockObserver() {
        hidePanels()
        disableInput()
        updateLockStatus(session().lockInfo)
        lockInfo = session().lockInfo
        // observe only while the view lifecycle owner is available
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            // Fragment.getViewLifecycleOwner throws IllegalStateException when there is no view.
            // Then no observer is added.
            val owner: LifecycleOwner? = try {
                viewLifecycleOwner
            } catch (e: IllegalStateException) {
                null
            }
            if (owner != null) {
                chatViewModel().lockInfo.distinctUntilChanged().observe(owner, Observer { info: LockInfo? ->
                    if (AppConfig.enableDebugLog) {
                        Log.v("OKIM/CHAT2", "on chat ${pageSession().describe()} lock info change")
                    }
                    if (info != null) {
                        updateLockStatus(info)
                        val previous = lockInfo
                        // The VIP task runs only on a change from unlocked to locked. For example,
                        // previous.locked=false and info.locked=true with type VIP starts
                        // VipLockTask. With no previous value, or when the lock was already on,
                        // nothing starts.
                        if (previous != null && !previous.locked && info.locked && info.type == LockType.VIP) {
                            launchWithContext(VipLockTask(this, null))
                        }
                        // Only non-null values are stored, so a null from the stream leaves the
                        // last known state in place.
                        lockInfo = info
                    }
                })
            }
        }
    }

    /**
     * The send button is the sendMessage view, which onInputChanged shows or hides.
     */
    override fun sendButton(): View? = findCachedViewById(R.id.sendMessage) as MaterialButton?

    override fun onSessionUpdated(chat: EChat?) {
        super.onSessionUpdated(chat)
        if (chat != null) {
            loadMessageBackground(chat)
        }
    }

    /**
     * The typing observer shows the typing text while true. When typing goes false, it rebuilds
     * the toolbar to bring back the normal state text.
     */
    override fun initSession(session: EChat) {
        super.initSession(session)
        // While the other side "types", the state line says so.
        viewModel.typingStatus.observe(viewLifecycleOwner) { typing ->
            if (typing) (findCachedViewById(R.id.state) as TextView?)?.apply { isGone = false; setText(R.string.typing) }
            else initToolbar(session())
        }
        initToolbar(session)
        loadMessageBackground(session)
        val callFab = findCachedViewById(R.id.callFab) as Button?
        callFab?.setOnClickListener(CallFabClick(callFab, true, callFab, 500L, this))
        // observe only while the view lifecycle owner is available
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            val owner: LifecycleOwner? = try {
                viewLifecycleOwner
            } catch (e: IllegalStateException) {
                null
            }
            if (owner != null) {
                // distinctUntilChanged passes on only call states that differ from the last one.
                CallState.state.distinctUntilChanged().observe(owner, CallStateObserver(this))
            }
        }
        (findCachedViewById(R.id.sendPhoto) as ImageView).setOnClickListener(SendPhotoClick(this))
        val wxFab = findCachedViewById(R.id.wxFab) as Button?
        wxFab?.setOnClickListener(WeChatFabClick(wxFab, true, wxFab, 500L, this))
        // In review mode, or when WeChat is hidden, the WeChat fab is hidden. Otherwise
        // WeChatFabTask decides about it.
        if (!PlatformConfig.isReviewMode() && !PlatformConfig.isWeChatHidden()) {
            launchUi(block = WeChatFabTask(this, null))
        } else {
            (findCachedViewById(R.id.wxFab) as Button).visibility = View.GONE
        }
        val exWeChat = findCachedViewById(R.id.exWeChat) as ImageView?
        exWeChat?.setOnClickListener(ExWeChatClick(exWeChat, true, exWeChat, 500L, this))
        // The exWeChat icon and its spacer share one rule: hidden in review mode or when WeChat is
        // hidden.
        val reviewMode = PlatformConfig.isReviewMode()
        (findCachedViewById(R.id.exWeChat) as ImageView).visibility =
            if (reviewMode || PlatformConfig.isWeChatHidden()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        (findCachedViewById(R.id.exWeChatSpace) as Space).visibility =
            if (reviewMode || PlatformConfig.isWeChatHidden()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        (findCachedViewById(R.id.exLocation) as ImageView).visibility = View.GONE
        (findCachedViewById(R.id.exLocationSpace) as Space).visibility = View.GONE
        // The location entry is always hidden here, even though it gets a click handler.
        val exLocation = findCachedViewById(R.id.exLocation) as ImageView?
        exLocation?.setOnClickListener(ExLocationClick(exLocation, true, exLocation, 500L))
        (findCachedViewById(R.id.quickReply) as ImageView).visibility =
            if (!reviewMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
        (findCachedViewById(R.id.quickReplySpace) as Space).visibility =
            if (!reviewMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
        val quickReply = findCachedViewById(R.id.quickReply) as ImageView?
        quickReply?.setOnClickListener(QuickReplyClick(quickReply, true, quickReply, 500L, this))
    }

    /**
     * Opens the gift panel by clicking the floating gift button, so it goes through the same
     * throttled modal opening.
     */
    override fun openGiftPanel() {
        (findCachedViewById(R.id.floatGiftButton) as Button?)?.performClick()
    }

    fun initGift() {
        (findCachedViewById(R.id.floatGiftButton) as Button?)?.onThrottledClick {
            // Opens the gift modal with panel_type "Session" for this chat's user.
            router().openModal(
                "giftModal",
                mapOf(
                    "userInfo" to session().user.userInfo(),
                    "chat_id" to session().id,
                    "panel_type" to "Session"
                )
            )
        }
        // repeat the tada animation on the gift button while the page is shown
        launchWithContext {
            // Each loop waits 1 s, plays a 1 s tada, then waits 1 s more. The loop ends at the
            // first check after the page stops being alive or visible.
            while (this@ChatSessionPage.isAlive() && isVisible) {
                delay(1000L)
                (findCachedViewById(R.id.floatGiftButton) as Button?)?.let {
                    YoYo.with(Techniques.Tada).duration(1000L).playOn(it)
                }
                delay(1000L)
            }
        }
        // consume clicks on the gift effect overlay
        (findCachedViewById(R.id.giftEffectContainer) as FrameLayout).setOnClickListener { }
        (findCachedViewById(R.id.doubleHitFab) as DoubleHitView?)?.onThrottledClick {
            // Does nothing until a gift message has been seen in this chat.
            val message = lastGiftMessage
            if (message != null) {
                if (AppConfig.logDebug) {
                    Log.d("OKIM/CHAT2/GIFT", "re-send last gift $message")
                }
                val gift = message.content.gift!!
                // A gift whose source is "items" is handled by continueSendSameGift opening the
                // panel, not by sending it again.
                continueSendSameGift(message, gift.source == "items")
            }
        }
    }

    /**
     * The view cache is cleared after super.onDestroyView, so a recreated view never gets views
     * from the old one.
     */
    override fun onDestroyView() {
        giftJob?.cancel()
        giftJob = null
        clearCallbacks()
        Im.messages().removeListener(messageListener)
        hideFreeCallDuration()
        // The panel helper is released before the base class tears the view down.
        panelHelper = null
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    fun updateLockStatus(info: LockInfo?) {
        // Does nothing unless the page is added, visible and has a view, and info is not null.
        if (isAdded && isVisible && view != null && info != null) {
            (findCachedViewById(R.id.inputContainer) as LinearLayout).visibility = View.VISIBLE
            (findCachedViewById(R.id.freeChatMask) as FrameLayout).visibility = if (info.locked) {
                hidePanels()
                disableInput()
                View.VISIBLE
            } else {
                enableInput()
                View.GONE
            }
            // Starts the mask task only while locked, and never a second one while the first is
            // active.
            if (info.locked && giftJob?.isActive != true) {
                giftJob = launch(block = FreeChatMaskTask(this, null))
            }
            // The HIBack lock type always shows the waitForReply label. Other types hide it unless
            // a reply is still pending.
            if (info.type == LockType.HIBack) {
                (findCachedViewById(R.id.waitForReply) as TextView?)?.isVisible = true
            } else if (!replyPending) {
                (findCachedViewById(R.id.waitForReply) as TextView?)?.isGone = true
            }
            (findCachedViewById(R.id.freeChatMaskBgBlur) as ImageView).setOnClickListener {
                val tag = logTag()
                if (AppConfig.logDebug) {
                    Log.d(tag, "blur view clicked")
                }
            }
            (findCachedViewById(R.id.freeChatMaskTip) as MaterialButton).text =
                if (!PlatformConfig.isReviewMode() && !UserSession.hasBoundAccount()) {
                    getString(R.string.free_chat_bind_tip)
                } else {
                    getString(R.string.free_chat_unlock_tip)
                }
            (findCachedViewById(R.id.freeChatMaskTip) as MaterialButton?)?.onThrottledClick {
                unlockFreeChat(it.context, info)
            }
            (findCachedViewById(R.id.freeChatMask) as FrameLayout?)?.onThrottledClick { }
        }
    }

    override fun sendVoiceCall(context: Context) {
        // The voice call starts only if withFeatureCheck lets the block run.
        launchUi(block = { withFeatureCheck(activity, 18, block = { startVoiceCall(context) }) })
    }

    override fun sendVideoCall(context: Context) {
        launchUi(block = { withFeatureCheck(activity, 19, block = { startVideoCall(context) }) })
    }

    private fun startVideoCall(context: Context) {
        chatViewModel().startCall(context, true)
    }

    private fun startVoiceCall(context: Context) {
        chatViewModel().startCall(context, false)
    }

    /**
     * Items gifts open the gift modal instead of sending. Other gifts are sent again with the same
     * gift id and count.
     */
    override fun continueSendSameGift(message: EMessage, fromItems: Boolean) {
        if (fromItems) {
            val info = session().user.toContact().toUserInfo()
            router().openModal(
                "giftModal",
                mapOf(
                    "userInfo" to info,
                    "chat_id" to getChatArgument().id,
                    "panel_type" to "Session"
                )
            )
            return
        }
        launchWithContext {
            if (message.type != MessageType.Gift) {
                return@launchWithContext
            }
            val gift = message.content.gift!!
            // Stops without sending when the message is not a gift, the gift is unknown, or the
            // count is 0 or less.
            val spec = PlatformConfig.findGift(gift.giftId) ?: return@launchWithContext
            val userId = message.peer().id
            val count = message.content.gift!!.giftNum.toInt()
            if (count <= 0) {
                return@launchWithContext
            }
            val result = coroutineScope(
                SendGiftRequest(
                    userId, spec, count, message.chatId, 0L, null, router(), this, { _: Int -> }, null
                )
            )
            // On success, shows a toast with the gift title and refreshes the user session. Any
            // other result is silent here.
            if (result is ApiResult.Success) {
                val context = this@ChatSessionPage.context
                val text = getString(R.string.send_gift_success, spec.title)
                showToast(text)
                Log.i("Gift", "Send Gift ${spec.id} success!!")
                UserSession.refresh()
            }
        }
    }

    /**
     * Always returns true. While locked, no message is sent.
     */
    override fun handleSend(): Boolean {
        val info = lockInfo
        if (info != null && info.locked) {
            return true
        }
        // After a sent text the other side seems to type for a moment (mock typing).
        if (sendMessage()) launchWithContext { mockTypingStatus() }
        return true
    }

    suspend fun unlockFreeChat(context: Context, info: LockInfo) {
        // Copies the page's LockInfo into the protobuf lock message that UnlockChatRequest takes.
        val pbLock = Conversation.ChatLockInfo.newBuilder().apply {
            lock = info.locked
            msg = info.msg
            typeValue = info.type.value
        }.build()
        val res = coroutineScope(UnlockChatRequest(pbLock, context, router(), session().user.id, null))
        if (res is ApiResult.Error) {
            res.error.showError()
        }
        // On success, hides the mask and enables input right away, then refreshes the lock state
        // on the UI thread. The view model is refreshed only if the page is still added.
        res.onSuccess {
            (findCachedViewById(R.id.freeChatMask) as FrameLayout?)?.visibility = View.GONE
            enableInput()
            runOnUi(block = LockRefresher(this, true))
            if (isAdded) {
                viewModel.refresh()
            }
        }
    }

    override fun initToolbar(session: EChat) {
        super.initToolbar(session)
        // The title and icons come from the session's user. The state line is hidden when its text
        // is empty.
        val info = session().user.toContact().toUserInfo()
        (findCachedViewById(R.id.title) as TextView).text = info.nickname
        (findCachedViewById(R.id.humanAuthIcon) as ImageView).visibility =
            if (info.isHumanVerified) {
                View.VISIBLE
            } else {
                View.GONE
            }
        (findCachedViewById(R.id.realNameAuthIcon) as ImageView).visibility =
            if (info.isRealNameVerified) {
                View.VISIBLE
            } else {
                View.GONE
            }
        (findCachedViewById(R.id.vipTag) as ImageView).visibility =
            if (info.isVip) {
                View.VISIBLE
            } else {
                View.GONE
            }
        val stateText = info.stateText()
        val stateView = findCachedViewById(R.id.state) as TextView
        stateView.text = stateText
        stateView.visibility =
            if (stateText.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        (findCachedViewById(R.id.more) as MaterialButton?)?.onThrottledClick {
            showMorePopup()
        }
    }

    private fun showMorePopup() {
        val context = context ?: return
        // The popup's clicks come back through onPopWindowClick.
        val window = MorePopup().create(context, false, MoreMenuItems, MorePopupClickListener(this))
        popupWindow = window
        // Shown below the more button, shifted 8 dp left and 4 dp down.
        window.showAsDropDown(findCachedViewById(R.id.more) as MaterialButton?, -dp(8), dp(4), Gravity.BOTTOM)
    }

    override fun onPause() {
        super.onPause()
        // Panels are hidden and the gift player is stopped whenever the page pauses.
        hidePanels()
        launchWithContext {
            sessionCallbacks?.stop()
        }
    }

    suspend fun onPopWindowClick(which: Int) {
        val name = session().user.displayName()
        val userId = session().user.id
        // 1 opens the report page, 2 and 3 call toggleBlock with false and true, 4 edits the
        // remark. Any other value does nothing.
        when (which) {
            1 -> withFeatureCheck(activity, 38, block = {
                ReportPage.open(router(), name, userId)
            })
            2 -> toggleBlock(router(), false, userId, name)
            3 -> toggleBlock(router(), true, userId, name)
            4 -> {
                val user = pageSession().user
                // A missing remark is passed as an empty string. A non-null result is shown as the
                // new title.
                router().openForResult(
                    "modifyUserRemark",
                    mapOf(
                        "set_to_user_id" to user.id,
                        "current_user_remark" to (user.remark ?: "")
                    ),
                    onResult = { remark: String? ->
                        if (remark != null) {
                            showToast(R.string.remark_modified)
                            (findCachedViewById(R.id.title) as TextView?)?.text = remark
                        }
                    }
                )
            }
        }
    }

    /**
     * The blurred, centre-cropped avatar of the chat's user fills the message background. Nothing
     * loads if the view is absent.
     */
    fun loadMessageBackground(session: EChat) {
        val icon = findCachedViewById(R.id.messageContentBg) as ImageView?
        if (icon != null) {
            val request = Glide.with(this).load(session.user.avatar)
            request.sizeMultiplier(0.25f)
            request.thumbnail(0.5f)
                .transform(CenterCrop(), BlurTransformation(10, 5))
                .into(icon)
        }
    }

    /**
     * The send button is visible only while the text is not empty. Null text counts as length 0.
     * Visibility changes only when it is actually different.
     */
    override fun onInputChanged(editable: Editable?) {
        refreshInput()
        if ((editable?.length ?: 0) == 0) {
            val button = sendButton()
            if (button != null && button.visibility == View.VISIBLE) {
                button.isGone = true
            }
        } else {
            val button = sendButton()
            if (button != null && button.visibility == View.GONE) {
                button.isVisible = true
            }
        }
    }

    override suspend fun onImageSelected(context: Context, path: String) {
        // A null or empty compressed path ends with a toast, and the image is not sent.
        val compressed = ImageCompressor.compress(context, path)
        if (compressed.isNullOrEmpty()) {
            val text = context.getString(R.string.image_compress_failed)
            showToast(text)
            return
        }
        super.onImageSelected(context, compressed)
    }

    override fun PanelSwitchHelper.Builder.panelBuilderConfig() {
        addListeners {
            onKeyboard(PanelDefaults.keyboardListener)
            onPanel(PanelDefaults.panelListener)
            // Besides the default listeners, keyboard height changes go to SessionHeightListener
            // for this page.
            onKeyboard { _, height -> SessionHeightListener(this@ChatSessionPage).invoke(height) }
        }
        addContentScrollMeasurer {
            scrollDistance(PanelScrollDistance(this@ChatSessionPage))
            scrollViewId(PanelScrollViewId)
        }
    }

    /**
     * If the base class throws for any reason, the id comes from the "chat" argument.
     */
    override fun chatId(): Long =
        try {
            super.chatId()
        } catch (e: Exception) {
            getChatArgument().id
        }

    /**
     * Both toolbarOffset and panelOffset use the status bar height.
     */
    override fun toolbarOffset(): Int = statusBarHeight(requireContext())

    override fun panelOffset(): Int = statusBarHeight(requireContext())

    /** The view of [id], as the page's helpers look it up. */
    fun findViewCached(id: Int): View? = findCachedViewById(id)

    /** The chat's id, as the page's helpers read it. */
    val chatId: Long get() = chatId()

    /** The chat, as the page's helpers read it. */
    val chat: EChat get() = session()

    /** The page as the lock mask's tip ([FreeChatMaskCoroutine]) holds it. */
    class InputMaskHandler(val page: ChatSessionPage)

    /** Takes the chat [id] from the backend's list again and shows it, as after a restart. */
    suspend fun restoreSession(context: Context, id: Long) {
        // If the refresh returns no chat with this id, nothing changes.
        Im.chats().refresh().onSuccess { chats -> chats.firstOrNull { it.id == id }?.let { onSessionUpdated(it); reload() } }
    }

    /** The message list's gift tapped: the same gift again. */
    override fun onGiftContinueSend(it: EMessage, isJinduSend: Boolean) = continueSendSameGift(it, isJinduSend)

    /** The message list's "send one back": the gift panel. */
    override fun onGiftSendBack() = openGiftPanel()

    companion object {
        @JvmStatic
        fun start(router: Router, chat: EChat) {
            // The chat is passed under the "chat" key, which getChatArgument reads.
            router.navigate("/home@chat/session2", mapOf("chat" to chat))
        }

        @JvmStatic
        fun getRouterOf(page: ChatSessionPage): Router = page.router()

        /** The offset the panel measure takes off the message list's height. */
        @JvmStatic
        fun getPanelOffsetOf(page: ChatSessionPage): Int = page.panelOffset()
    }
}
