/*
 * Forwards a tap on a check-in entry to the page's onCheckInClick with this listener's index,
 * dispatched on the main thread. It can also block further taps on the clicked view for
 * touchDebounceTime milliseconds.
 */
package app.features.me.listeners

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pub.fury.im.features.playground.CheckInDetailResp

class CheckInButtonClickListener(
    private val thisView: View,
    private val isNeedClickable: Boolean,
    private val target: View,
    private val touchDebounceTime: Long,
    private val index: Int,
    private val thisPage: MePage,
    private val checkInDetail: CheckInDetailResp
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks stay blocked from here until the delayed task below runs, even though
        // onCheckInClick itself runs later on the main dispatcher.
        if (isNeedClickable) {
            thisView.isClickable = false
        }
        CoroutineScope(Dispatchers.Main).launch {
            target.run {
                thisPage.onCheckInClick(index)
            }
        }
        if (isNeedClickable) {
            thisView.postDelayed({ thisView.isClickable = true; }, touchDebounceTime)
        }
    }
}
