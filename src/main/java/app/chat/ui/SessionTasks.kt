package app.chat.ui

import android.widget.TextView
import androidx.core.view.isVisible
import app.R
import app.account.UserSession
import app.user.UserManager
import com.bxsk.android.widget.dialog.ConfirmDialog
import im.Im
import im.model.LockType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import pub.fury.im.domain.entity.LockInfo
import kotlin.coroutines.Continuation

/*
 * The tasks the session page launches (launchWithContext / launchWhenResumed / launch / launchUi):
 * each a suspend block; the page's calls pass a completion (null), which the secondary constructor takes.
 */

/** Fetches the account (free calls, VIP) and the chats again; the page's session follows the chat list. */
class SessionInitTask() : suspend (CoroutineScope) -> Unit {
    constructor(completion: Continuation<*>?) : this()

    override suspend fun invoke(scope: CoroutineScope) {
        UserManager.refreshUser()
        Im.chats().refresh()
    }
}

/**
 * Keeps the chat view model's lock in step with the chat: the page's chat at first, then each
 * version of the chat in the chat list, fetched again every [POLL_MILLIS] while the page shows.
 */
class LockStateTask(private val page: ChatSessionPage) : suspend (CoroutineScope) -> Unit {
    constructor(page: ChatSessionPage, completion: Continuation<*>?) : this(page)

    override suspend fun invoke(scope: CoroutineScope) {
        val model = page.chatViewModel()
        val chat = page.getChatArgument()
        model.chatId = chat.id
        model.lockInfo.value = chat.lockInfo ?: UNLOCKED
        Im.chats().observeChat(chat.id).observe(page.viewLifecycleOwner) { it?.let { model.lockInfo.value = it.lockInfo ?: UNLOCKED } }
        while (scope.isActive) {
            delay(POLL_MILLIS)
            Im.chats().refresh()
        }
    }

    companion object {
        const val POLL_MILLIS = 2000L

        /** The lock of a chat that has none. */
        val UNLOCKED = LockInfo(false, null, LockType.VIP)
    }
}

/**
 * The free-call bubble by the call button: half a second after the page shows, while the call
 * button shows, it tells the free calls left for [SHOW_MILLIS], then hides.
 */
class FreeCallDurationTask(private val page: ChatSessionPage) : suspend (CoroutineScope) -> Unit {
    constructor(page: ChatSessionPage, completion: Continuation<*>?) : this(page)

    override suspend fun invoke(scope: CoroutineScope) {
        delay(500L)
        if (page.findViewCached(R.id.callFab)?.isVisible != true) return
        val bubble = page.findViewCached(R.id.freeCallDurationView) as TextView? ?: return
        bubble.text = page.getString(R.string.free_call_bubble, UserSession.freeCallCount())
        bubble.isVisible = true
        delay(SHOW_MILLIS)
        bubble.isVisible = false
    }

    companion object {
        const val SHOW_MILLIS = 3000L
    }
}

/** The chat just got a VIP lock: the user is asked to become VIP, which unlocks it. */
class VipLockTask(private val page: ChatSessionPage) : suspend (CoroutineScope) -> Unit {
    constructor(page: ChatSessionPage, completion: Continuation<*>?) : this(page)

    override suspend fun invoke(scope: CoroutineScope) {
        val info = page.chatViewModel().lockInfo.value?.takeIf { it.locked } ?: return
        val title = page.getString(R.string.charge_vip_title)
        if (ConfirmDialog.show(title, info.msg, okText = title, cancelText = "取消", handler = page.router()) == true) {
            page.unlockFreeChat(page.requireContext(), info)
        }
    }
}

/** The lock mask: the input area blurred behind it ([MaskBlurTask]), then its tip ([FreeChatMaskCoroutine]). */
class FreeChatMaskTask(private val page: ChatSessionPage) : suspend (CoroutineScope) -> Unit {
    constructor(page: ChatSessionPage, completion: Continuation<*>?) : this(page)

    override suspend fun invoke(scope: CoroutineScope) {
        MaskBlurTask(page, null).invokeSuspend(Unit)
        FreeChatMaskCoroutine(ChatSessionPage.InputMaskHandler(page)).run()
    }
}

/** The WeChat-exchange button fades in when the chat may still exchange ([checkWxExFabStatus]). */
class WeChatFabTask(private val page: ChatSessionPage) : suspend (CoroutineScope) -> Unit {
    constructor(page: ChatSessionPage, completion: Continuation<*>?) : this(page)

    override suspend fun invoke(scope: CoroutineScope) = checkWxExFabStatus(page)
}
