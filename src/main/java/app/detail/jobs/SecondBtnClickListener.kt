/*
 * Reloads the page's second button for the current user's id. The tapped view can be locked for
 * delayMillis first.
 */
package app.detail.jobs

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SecondBtnClickListener(
        private val view: View,
        private val set: Boolean,
        val view2: View,
        private val delayMillis: Long,
        private val userPage: UserPage,
) : View.OnClickListener{

    override fun onClick(v: View?) {
        // Clickability returns through the delayed post at the end of onClick.
        if (set) view.isClickable = false
        CoroutineScope(Dispatchers.Main).launch {
            val secondBtn = this@SecondBtnClickListener.view2
            userPage.loadSecondBtn(userPage.userInfo.id)
        }
        if (set) view.postDelayed({ view.isClickable = true }, delayMillis)
    }
}
