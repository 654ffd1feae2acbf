/*
 * Reloads the page's third button and, unlike the other button listeners, passes no user id.
 */
package app.detail.jobs

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ThirdBtnClickListener(
        val view: View,
        private val set: Boolean,
        val view2: View,
        private val delayMillis: Long,
        private val userPage: UserPage,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // When set is true, taps are ignored until the delayed post restores clickability.
        if (set) view.isClickable = false
        CoroutineScope(Dispatchers.Main).launch {
            val thirdBtn = this@ThirdBtnClickListener.view2
            userPage.loadThirdBtn()
        }
        if (set) view.postDelayed({ view.isClickable = true }, delayMillis)
    }
}
