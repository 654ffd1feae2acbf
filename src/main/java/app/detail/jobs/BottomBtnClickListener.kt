/*
 * Reloads the page's first button for the current user's id. The load runs on the main thread, and
 * the same optional tap lockout is used as in the other button listeners.
 */
package app.detail.jobs

import android.view.View
import android.widget.Button
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BottomBtnClickListener(
        private val view: View,
        private val set: Boolean,
        private val button: View,
        private val delayMillis: Long,
        private val userPage: UserPage,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (set) view.isClickable = false
        CoroutineScope(Dispatchers.Main).launch {
            (button as Button)
            // Dispatchers.Main queues this coroutine, so it runs after onClick has returned and
            // the re-enable has already been posted.
            userPage.loadFirstBtn(userPage.userInfo.id)
        }
        if (set) view.postDelayed({ view.isClickable = true }, delayMillis)
    }
}
