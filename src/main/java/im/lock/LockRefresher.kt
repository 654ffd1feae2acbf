package im.lock

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.chat.model.ChatViewModel

/** Shows a chat's lock as lifted at once (or as set again), before the backend's lock arrives. */
class LockRefresher(private val page: Fragment, private val unlocked: Boolean) : () -> Unit {
    override fun invoke() {
        if (!page.isAdded) return
        val lockInfo = ViewModelProvider(page.requireActivity())[ChatViewModel::class.java].lockInfo
        lockInfo.value = lockInfo.value?.copy(locked = !unlocked)
    }
}
