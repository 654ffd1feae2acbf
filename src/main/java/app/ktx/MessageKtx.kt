package app.ktx

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import im.RECALL_WINDOW_MILLIS
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pb.User
import pub.fury.im.features.user.UserInfo

/** Whether a message sent at [sendTime] (ms) may still be recalled: within the backend's recall window. */
fun isRecallable(sendTime: Long): Boolean = System.currentTimeMillis() - sendTime in 0..RECALL_WINDOW_MILLIS

/** Runs [block] while the page's view lives. */
fun Fragment.launchWith(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)

/** The protocol's user as the `user` route takes it (`userInfo`). */
fun User.UserInfo.toFuryUser(): UserInfo = UserInfo(userId)
