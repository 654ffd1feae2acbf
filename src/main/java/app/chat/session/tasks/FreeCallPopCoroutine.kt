/*
 * Waits half a second and shows the free-call duration view only if the call button is visible;
 * three seconds later it calls hideFreeCallDuration.
 */
package app.chat.session.tasks

import app.chat.ui.ChatSessionPage
import android.view.View
import androidx.core.view.isVisible
import app.config.R
import kotlinx.coroutines.delay

suspend fun ChatSessionPage.showFreeCallPop(): Unit {
    // 延迟500毫秒后展示气泡
    delay(500)
    // 确保按钮仍可见
    val callFab = view?.findViewById<View>(R.id.callFab)

    if (callFab?.visibility == View.VISIBLE) {
        // 显示气泡卡片
        view?.findViewById<View>(R.id.freeCallDurationView)?.isVisible = true

        // 3秒后自动消失
        delay(3000)
        hideFreeCallDuration()
    }
}
