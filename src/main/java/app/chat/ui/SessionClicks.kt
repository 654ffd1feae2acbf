package app.chat.ui

import android.view.View
import android.widget.EditText
import app.R
import app.util.showToast
import app.util.withFeatureCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The call button: asks voice or video (`callTypeSelect`, TRUE = video) and starts that call. */
typealias CallFabClick = DebouncedClickListener

/** The WeChat-exchange button: sends the guide (gate 52) and fades out. */
typealias WeChatFabClick = FabClickListener

/** The call button shows while no call goes on ([im.call.CallState]). */
typealias CallStateObserver = CallFabVisibilityObserver<Boolean>

/**
 * A click that runs [onThrottledClick] on the main thread; with [disableOnClick], [clickTarget]
 * takes no click for [delayMillis] after each.
 */
abstract class ThrottledClick(
    private val clickTarget: View,
    private val disableOnClick: Boolean,
    private val delayMillis: Long
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (disableOnClick) clickTarget.isClickable = false
        CoroutineScope(Dispatchers.Main).launch { onThrottledClick() }
        if (disableOnClick) clickTarget.postDelayed({ clickTarget.isClickable = true }, delayMillis)
    }

    abstract suspend fun onThrottledClick()
}

/** The WeChat-exchange button of the input bar: the `exWeChat` dialog sends the user's WeChat id to the chat (gate 52). */
class ExWeChatClick(view: View, disable: Boolean, anchor: View, delayMillis: Long, private val page: ChatSessionPage) :
    ThrottledClick(view, disable, delayMillis) {
    override suspend fun onThrottledClick() = withFeatureCheck(page.activity, 52) {
        page.router().navigate("exWeChat", mapOf("isConfirm" to false, "chat" to page.chat))
    }
}

/** The location-exchange button (kept hidden): location exchange is not open. */
class ExLocationClick(view: View, disable: Boolean, anchor: View, delayMillis: Long) : ThrottledClick(view, disable, delayMillis) {
    override suspend fun onThrottledClick() = showToast(R.string.ex_location_closed)
}

/** The quick-reply button: the reply picked (`singlePicker`) goes into the input, ready to send. */
class QuickReplyClick(view: View, disable: Boolean, anchor: View, delayMillis: Long, private val page: ChatSessionPage) :
    ThrottledClick(view, disable, delayMillis) {
    override suspend fun onThrottledClick() {
        val replies = page.resources.getStringArray(R.array.quick_replies).toList()
        val reply = page.router().awaitResult<String>("singlePicker", mapOf("list" to ArrayList(replies))) ?: return
        val input = page.findViewCached(R.id.editMessage) as EditText? ?: return
        input.setText(reply)
        input.setSelection(reply.length)
    }
}

/** The photo button: the photo picked (`pickPhoto`, its file's path) goes to the page's onImageSelected. */
class SendPhotoClick(private val page: ChatSessionPage) : View.OnClickListener {
    override fun onClick(v: View?) {
        page.router().openForResult<String>("pickPhoto") { path ->
            if (path != null && page.isAdded) page.launch { page.onImageSelected(page.requireContext(), path) }
        }
    }
}
