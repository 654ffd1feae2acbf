/*
 * Waits half a second, then passes the mask tip, the freeChatMask frame and the context to
 * showTip.
 */
package app.chat.session.tasks

import app.chat.ui.ChatSessionPage
import android.widget.FrameLayout
import app.config.R
import app.util.showTip
import kotlinx.coroutines.delay

suspend fun ChatSessionPage.showFreeChatMask() {
    // 延迟500毫秒后展示遮罩提示
    delay(500)
    showTip(R.string.free_mask_tip, view?.findViewById<FrameLayout>(R.id.freeChatMask), context)
}
