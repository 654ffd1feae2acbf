/*
 * Handles taps on the floating button on a main-thread coroutine. It calls showMan or showWoman,
 * chosen by the isMan value fixed at construction, with the list page's router and its activity,
 * which is cast to MainActivity or null. When disableDuringClick is set, the view rejects clicks
 * until a callback posted for delayMillis later turns them back on.
 */
package app.chat.ui

import app.chat.page.ChatListPage
import android.view.View
import com.bxsk.android.features.home.MainActivity
import com.bxsk.android.widget.FloatFabView
import core.util.showMan
import core.util.showWoman
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManFabClickListener(
    private val view: View,
    private val disableDuringClick: Boolean,
    private val target: View,
    private val delayMillis: Long,
    private val owner: ChatListPage,
    private val isMan: Boolean
) : View.OnClickListener {
    override fun onClick(viewClicked: View) {
        // The clickability toggled here belongs to this.view, not to the clicked view or to
        // target.
        if (disableDuringClick) {
            this.view.isClickable = false
        }
        CoroutineScope(Dispatchers.Main).launch {
            val fab = target as FloatFabView
            if (isMan) {
                val router = ChatListPage.getRouter(owner)
                val mainActivity = owner.activity as? MainActivity
                showMan(router, mainActivity)
            } else {
                val router = ChatListPage.getRouter(owner)
                val mainActivity = owner.activity as? MainActivity
                showWoman(router, mainActivity)
            }
        }
        if (disableDuringClick) {
            this.view.postDelayed({ this.view.isClickable = true }, delayMillis)
        }
    }
}
