package app.common

import androidx.fragment.app.Fragment
import app.ktx.launchWith
import app.util.isOutgoing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import pub.fury.im.domain.entity.EMessage
import pub.fury.im.domain.entity.EUser
import pub.fury.im.features.user.UserInfo

/** A message status: the request (a WeChat exchange, a gift asked for) was agreed to. */
val Int.isAgreed: Boolean get() = this == EMessage.STATUS_AGREED

/** Whether the signed-in user sent [message] (the one test: [isOutgoing]). */
fun isSelfMessage(message: EMessage): Boolean = message.isOutgoing()

/** Runs [task] while the page's view lives (the same as [launchWith]). */
fun Fragment.launchTask(task: suspend CoroutineScope.() -> Unit): Job = launchWith(task)

/** The user as the `user` route takes it (`userInfo`): id and the name to show. */
fun EUser.toUserInfo(): UserInfo = UserInfo(userId, remark?.takeIf { it.isNotBlank() } ?: nickname)
