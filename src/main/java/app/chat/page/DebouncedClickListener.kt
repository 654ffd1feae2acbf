/*
 * Opens the call-record screen from the chat page's button. With disableDuringClick on, the button
 * stays unclickable for delayMillis after a tap, so repeated taps in that window are dropped.
 */
package app.chat.page

import android.view.View
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DebouncedClickListener(
    private val clickableView: View,
    private val disableDuringClick: Boolean,
    private val anchorView: View,
    private val delayMillis: Long,
    private val chatPage: ChatPage
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 立即禁用目标视图的点击
        if (disableDuringClick) {
            clickableView.isClickable = false
        }

        // 跳转到通话记录
        CoroutineScope(Dispatchers.Main).launch {
            anchorView as MaterialButton
            chatPage.getChatPresenter().navigate(
                "callRecord"
            )
        }

        // 如果禁用了点击，则启动一个定时任务来恢复点击状态
        if (disableDuringClick) {
            // The re-enable is posted on the view itself and does not depend on the navigation
            // coroutine. For example, with 500 ms, a second tap 300 ms after the first is ignored.
            clickableView.postDelayed({
                clickableView.isClickable = true
            }, delayMillis)
        }
    }
}
