/*
 * After a 500 ms pause, shows the manual free-chat hint as a tip anchored to the page's cached
 * freeChatMask view, which may be null.
 */
package app.chat.ui

import android.widget.FrameLayout
import app.config.R
import app.util.showTip
import kotlinx.coroutines.delay

internal class FreeChatMaskCoroutine(private val owner: ChatSessionPage.InputMaskHandler) {
    suspend fun run() {
        delay(500L)
        val anchor = owner.page.findViewCached(R.id.freeChatMask) as FrameLayout?
        showTip(R.string.chat_manual_free_chat_hint, anchor, owner.page.activity)
    }
}
