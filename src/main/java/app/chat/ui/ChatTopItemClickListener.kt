/*
 * Opens a chat top item when it is tapped, on a main-thread coroutine. It passes the item's
 * serviceId, the list page's router and the page's activity to openChatTopItem; the activity is
 * null unless it is a MainActivity.
 */
package app.chat.ui

import app.chat.page.ChatListPage
import android.view.View
import com.bxsk.android.core.ChatTopItem
import com.bxsk.android.features.home.MainActivity
import core.util.openChatTopItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatTopItemClickListener(
    private val view: View,
    private val disableDuringClick: Boolean,
    private val target: View,
    private val delayMillis: Long,
    private val item: ChatTopItem,
    private val owner: ChatListPage
) : View.OnClickListener {
    override fun onClick(viewClicked: View) {
        if (disableDuringClick) {
            this.view.isClickable = false
        }
        CoroutineScope(Dispatchers.Main).launch {
            val serviceId = item.serviceId
            val router = ChatListPage.getRouter(owner)
            val mainActivity = owner.activity as? MainActivity
            openChatTopItem(serviceId, router, mainActivity)
        }
        if (disableDuringClick) {
            // Re-enabling is scheduled at once rather than when the launch completes, so clicks
            // stay blocked for delayMillis however long opening takes.
            this.view.postDelayed({ this.view.isClickable = true }, delayMillis)
        }
    }
}
