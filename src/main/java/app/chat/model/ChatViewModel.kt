package app.chat.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import common.ui.base.action.ChatActionHandler
import im.Im
import im.call.CallState
import kotlinx.coroutines.launch
import pub.fury.im.domain.entity.LockInfo
import pub.fury.platform.router.ui.RouterActivity

/** The open chat's state that outlives its page: its lock, and the call placed from it. */
class ChatViewModel : ViewModel() {
    var chatId = 0L
    val lockInfo = MutableLiveData<LockInfo?>()

    /** Whether the other user's "typing…" hint may show: only while the chat is open to write in. */
    val typingEnabled = MutableLiveData(true)

    /** The other user is typing (the hint shows). */
    val typingStatus = MutableLiveData(false)

    /** Fetches the chats again and takes this chat's lock from them. */
    fun refresh() {
        viewModelScope.launch {
            Im.chats().refresh().onSuccess { chats -> lockInfo.value = chats.firstOrNull { it.id == chatId }?.lockInfo }
            typingEnabled.value = lockInfo.value?.locked != true
        }
    }

    /** Places a voice or video call to the chat's user; no new call starts until this one ends. */
    fun startCall(context: Context, video: Boolean) {
        val router: ChatActionHandler = (context as? RouterActivity)?.router ?: return
        CallState.state.value = false
        router.openForResult<Any?>("call", mapOf("chat_id" to chatId, "video" to video)) { CallState.state.value = true }
    }
}
