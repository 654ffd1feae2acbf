/*
 * Hosts a chat screen: a subclass supplies the layout, the session, the content fragment and the
 * panel setup, and this base class wires them together. onViewCreated stores initialSession, adds
 * the content fragment into messageContainer once, then runs initSession and initToolbar.
 * setupInput, which a subclass calls itself, hooks up the input bar. Typed text goes through
 * sendMessage to Im.messages().send in lifecycleScope, and the chat list is refreshed after a
 * success. Views are looked up through a per-page cache, and the chat id comes from the
 * activity-scoped ChatViewModel.
 */
package im.page

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.R
import app.chat.model.ChatViewModel
import app.util.showError
import common.ui.base.action.ChatActionHandler
import im.Im
import im.model.MessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import panel.PanelSwitchHelper
import pub.fury.im.domain.entity.EMessage
import pub.fury.im.domain.entity.MessageContent
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.router.ui.RouterActivity

/**
 * A chat page: its layout, the session [S] it shows, the message list it hosts (in
 * `messageContainer`), and the input bar (`editMessage`, the send button, the panels).
 */
abstract class ChatPage<S : Any> : Fragment() {
    private val viewCache = HashMap<Int, View?>()
    /**
     * Null until onViewCreated, and session() falls back to loadSession while it is null.
     */
    private var session: S? = null
    /**
     * Built by setupInput and dropped in onDestroyView, so it is null before input setup and after
     * the view goes.
     */
    var panelHelper: PanelSwitchHelper? = null

    abstract fun getLayoutRes(): Int

    abstract fun loadSession(): S

    abstract fun initialSession(): S

    abstract fun createContentFragment(session: S): Fragment

    abstract fun S.getTitle(): String

    abstract fun PanelSwitchHelper.Builder.panelBuilderConfig()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The session is stored before the content fragment is created, so session() called during
        // createContentFragment or an attach callback returns it instead of calling loadSession.
        val first = initialSession()
        session = first
        // Registered before the add, so onContentFragmentAttached also sees the fragment committed
        // below.
        childFragmentManager.addFragmentOnAttachListener { _, child -> onContentFragmentAttached(child) }
        // After a configuration change the fragment manager restores the child itself, and this
        // check keeps a second copy from being added.
        if (childFragmentManager.findFragmentById(R.id.messageContainer) == null) {
            // commitNow attaches the child synchronously, so it exists before initSession and
            // initToolbar run.
            childFragmentManager.beginTransaction().add(R.id.messageContainer, createContentFragment(first)).commitNow()
        }
        initSession(first)
        initToolbar(first)
        findCachedViewById(R.id.back)?.setOnClickListener { onBackClick(it) }
    }

    /**
     * getOrPut treats a stored null as absent, so a missing view is looked up again on every call,
     * while a found view is served from the cache.
     */
    open fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    open fun clearFindViewByIdCache() = viewCache.clear()

    /** The session: the one given at first, then each one the page was updated with. */
    fun session(): S = session ?: loadSession()

    fun pageSession(): S = session()

    fun router(): ChatActionHandler = (requireActivity() as RouterActivity).router

    /**
     * Scoped to the activity, so every page of the same activity shares one ChatViewModel.
     */
    fun chatViewModel(): ChatViewModel = ViewModelProvider(requireActivity())[ChatViewModel::class.java]

    /**
     * A chatId of 0 counts as no chat yet and throws IllegalStateException.
     */
    open fun chatId(): Long = chatViewModel().chatId.takeIf { it != 0L } ?: throw IllegalStateException("no chat yet")

    open fun reload() {}

    /** Leaves the page. */
    open fun close() {
        // Guarded by isAdded because parentFragmentManager throws once the fragment is detached.
        if (isAdded) parentFragmentManager.popBackStack()
    }

    open fun onContentFragmentAttached(fragment: Fragment) {}

    open fun onBackClick(view: View) = close()

    open fun sendButton(): View? = null

    open fun onSessionUpdated(session: S?) {
        // A null update keeps the current session instead of clearing it.
        if (session != null) this.session = session
    }

    open fun initSession(session: S) {}

    open fun initToolbar(session: S) {
        (findCachedViewById(R.id.title) as? android.widget.TextView)?.text = session.getTitle()
    }

    open fun openGiftPanel() {}

    open fun continueSendSameGift(message: EMessage, fromItems: Boolean) {}

    open fun sendVoiceCall(context: Context) {}

    open fun sendVideoCall(context: Context) {}

    open fun onInputChanged(editable: Editable?) {}

    /** The send button: sends what the input holds; false when there was nothing to send. */
    open fun handleSend(): Boolean = sendMessage()

    /** Sends the picture at [path] into the chat. */
    open suspend fun onImageSelected(context: Context, path: String) {
        // The path travels in payload, and text stays null for an image.
        send(MessageContent(MessageType.Image, payload = path))
    }

    open fun toolbarOffset(): Int = 0

    open fun panelOffset(): Int = 0

    /** Wires the input bar: its text to [onInputChanged], the send button to [handleSend], the panels. */
    fun setupInput() {
        // Returns at once on a layout without editMessage, which leaves the send button and the
        // panels unwired.
        val input = findCachedViewById(R.id.editMessage) as EditText? ?: return
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = onInputChanged(s)
        })
        // Goes through handleSend so that a subclass can change what the button does; its Boolean
        // result is ignored here.
        sendButton()?.setOnClickListener { handleSend() }
        // The subclass's panelBuilderConfig runs inside the builder before build.
        panelHelper = PanelSwitchHelper.Builder(this).apply { panelBuilderConfig() }.build()
        refreshInput()
    }

    /** Shows the send button only while there is text. */
    fun refreshInput() {
        val text = (findCachedViewById(R.id.editMessage) as EditText?)?.text
        // isNullOrBlank also hides the button for text that is only spaces, which matches
        // sendMessage trimming before its check.
        sendButton()?.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /** Sends the input's text and empties it; false with nothing to send. */
    fun sendMessage(): Boolean {
        val input = findCachedViewById(R.id.editMessage) as EditText? ?: return false
        // Trimmed, so "  hi " sends "hi"; input that is only spaces sends nothing and stays in the
        // field.
        val text = input.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return false
        // Cleared before the send starts, so a failed send does not put the text back.
        input.text = null
        launch { send(MessageContent(MessageType.Text, text = text)) }
        return true
    }

    private suspend fun send(content: MessageContent) {
        val sent = Im.messages().send(chatId(), content)
        // On failure the error is shown and the chat list is left alone; on success the chat list
        // is refreshed.
        if (sent is ApiResult.Error) sent.error.showError() else Im.chats().refresh()
    }

    /** Closes the keyboard and the panels. */
    fun hidePanels() {
        val input = findCachedViewById(R.id.editMessage) ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(input.windowToken, 0)
        // Null before setupInput and after onDestroyView, in which case only the keyboard is
        // hidden.
        panelHelper?.hideAll()
    }

    /**
     * Uses the fragment's scope rather than the view's, so the work keeps running while the view
     * is torn down, unlike launchWithContext.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch(block = block)

    /** Runs [block] while the page's view lives. */
    fun launchWithContext(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view, so setupInput must run again for a new view.
        panelHelper = null
    }

    companion object {
        /**
         * JvmStatic lets Java call ChatPage.giftLogTag() without going through Companion.
         */
        @JvmStatic
        fun giftLogTag(): String = "Gift"
    }
}
