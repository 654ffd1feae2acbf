/*
 * After a random wait, turns on the typing indicator only if typing is enabled and mock typing is
 * allowed.
 */
package app.chat.session.tasks

import app.chat.ui.ChatSessionPage
import kotlin.random.Random
import kotlinx.coroutines.delay
import app.chat.msglist.MessageActionHandlers

suspend fun ChatSessionPage.mockTypingStatus() {
    // 随机延迟0.8-3秒后显示输入状态
    val randomDelay = Random.nextLong(800, 3_000)
    delay(randomDelay)
    // Both checks run after the delay, so a setting changed during the wait still takes effect. A
    // null typingEnabled counts as off.
    if (viewModel.typingEnabled.value == true && !MessageActionHandlers.instance.isMockTypingDisabled()) {
        viewModel.typingStatus.value = true
    }
}
