/*
 * Forwards a tap on a check-in entry to the MePage fragment as its fixed position, sent through
 * onPositionClick in a main-thread coroutine.
 */
package app.features.me.listeners

import android.view.View
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pub.fury.im.features.playground.CheckInDetailResp

class CheckInClickListener(
    private val requiredView: View,
    private val keepClickable: Boolean,
    private val viewContext: View,
    private val delayMillis: Long,
    private val viewPos: Int,
    private val fragment: MePage,
    private val item: CheckInDetailResp
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (keepClickable) {
            // With keepClickable set, requiredView ignores further taps until delayMillis has
            // passed since this one, whichever view was tapped.
            requiredView.isClickable = false
        }

        CoroutineScope(Dispatchers.Main).launch {
            val view = viewContext as TextView
            fragment.onPositionClick(viewPos)
        }

        if (keepClickable) {
            requiredView.postDelayed({ requiredView.isClickable = true }, delayMillis)
        }
    }
}
