/*
 * Shows either the man or the woman view through the chat list page's router when a floating
 * button is tapped, chosen by showMen. When disableDuringClick is set, taps are blocked until
 * delayMillis after the tap.
 */
package app.chat.page

import android.view.View
import com.bxsk.android.features.home.MainActivity
import com.bxsk.android.widget.FloatFabView
import core.util.showMan
import core.util.showWoman
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManFabClickListener(
    private val clickableView: View,
    private val disableDuringClick: Boolean,
    private val anchorView: View,
    private val delayMillis: Long,
    private val owner: ChatListPage,
    private val showMen: Boolean
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (disableDuringClick) {
            clickableView.isClickable = false
        }
        CoroutineScope(Dispatchers.Main).launch {
            // If anchorView is not a FloatFabView, this cast throws ClassCastException inside the
            // coroutine.
            val fab = anchorView as FloatFabView
            val router = owner.chatRouter()
            val activity = owner.requireActivity()
            // mainActivity is null when the host activity is not a MainActivity, and it is passed
            // on as it is.
            val mainActivity = activity as? MainActivity
            if (showMen) {
                showMan(router, mainActivity)
            } else {
                showWoman(router, mainActivity)
            }
        }
        if (disableDuringClick) {
            clickableView.postDelayed({
                clickableView.isClickable = true
            }, delayMillis)
        }
    }
}
