package app.util

import common.ui.base.action.ChatActionHandler
import com.bxsk.android.widget.dialog.ConfirmDialog
import im.Im
import app.api.ChatUserApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pub.fury.im.domain.entity.EChat
import pub.fury.im.domain.entity.EMessage
import pub.fury.im.domain.entity.EUser
import java.io.Serializable

/** A chat's other user as the session page shows them: the name to show, the badges, whether online. */
class Contact(val user: EUser) {
    val nickname: String get() = user.displayName()
}

/** A user card the pages hand on (the `giftModal` route takes it as `userInfo`). */
data class ContactInfo(
    val userId: Long,
    val nickname: String,
    val avatar: String?,
    val isVip: Boolean,
    val isHumanVerified: Boolean,
    val isRealNameVerified: Boolean,
    val online: Boolean
) : Serializable

/** The user's remark when set, else their nickname, else their id. */
fun EUser.displayName(): String = remark?.takeIf { it.isNotBlank() } ?: nickname?.takeIf { it.isNotBlank() } ?: userId.toString()

fun EUser.toContact(): Contact = Contact(this)

fun Contact.toUserInfo(): ContactInfo =
    ContactInfo(user.userId, nickname, user.avatar, user.isVip, user.humanVerified, user.realNameVerified, user.online)

fun EUser.userInfo(): ContactInfo = toContact().toUserInfo()

/** The state line under the name: "在线" while the user is online, else empty. */
fun ContactInfo.stateText(): String = if (online) "在线" else ""

/** The chat for logs: its id and its other user. */
fun EChat.describe(): String = "chat#$id with ${user.displayName()}(${user.userId})"

/** Sent by the signed-in user. */
fun EMessage.isOutgoing(): Boolean = self

/** The other user of the message's chat (its sender when the chat is not in the list). */
fun EMessage.peer(): EUser = Im.chats().list.value?.firstOrNull { it.id == chatId }?.user ?: EUser(if (self) 0L else fromUserId)

/** Runs [block] on the main thread, outside any page's lifetime. */
fun launchUi(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(Dispatchers.Main).launch(block = block)

/** Runs [block] on the main thread: now when called there, else posted. */
fun runOnUi(block: () -> Unit) = onMain(block)

/**
 * Blocks ([block] true, after the user confirms) or unblocks the user [userId] ([name]): a chat
 * with a blocked user takes no message either way. The chats are fetched again after.
 */
suspend fun toggleBlock(router: ChatActionHandler, block: Boolean, userId: Long, name: String) {
    if (block && ConfirmDialog.show("拉黑", "拉黑后你们将无法互发消息，确定拉黑$name？", okText = "拉黑", cancelText = "取消", handler = router) != true) return
    val result = request { sid -> ChatUserApi.get().block(sid, userId, block) }
    if (result is pub.fury.lib.meta.ApiResult.Error) return result.error.showError()
    showToast(if (block) "已拉黑$name" else "已取消拉黑$name")
    Im.chats().refresh()
}
