/*
 * Opens a chat top item's link when a view is tapped, using the chat list page's router and its
 * activity cast to MainActivity, which is null for any other activity type. When
 * disableDuringClick is set, the clickable view ignores taps until delayMillis after the tap.
 */
package app.chat.page

import android.view.View
import com.bxsk.android.core.ChatTopItem
import com.bxsk.android.features.home.MainActivity
import core.util.openChatTopItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatItemClickListener(
    private val clickableView: View,
    private val disableDuringClick: Boolean,
    private val anchorView: View,
    private val delayMillis: Long,
    private val topItem: ChatTopItem,
    private val chatListPage: ChatListPage
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (disableDuringClick) {
            clickableView.isClickable = false
        }
        CoroutineScope(Dispatchers.Main).launch {
            val router = chatListPage.chatRouter()
            val activity = chatListPage.requireActivity()
            val mainActivity = activity as? MainActivity
            openChatTopItem(topItem.link, router, mainActivity)
        }
        if (disableDuringClick) {
            // The timer starts at the tap, not when the link has opened.
            clickableView.postDelayed({
                clickableView.isClickable = true
            }, delayMillis)
        }
    }
}
