/*
 * Opens a top-menu item's link on tap, passing the page's route context and activity directly
 * rather than through launchPage as the ad listener does. It can also block repeat taps for
 * touchDebounceTime milliseconds.
 */
package app.features.me.listeners

import android.view.LayoutInflater
import android.view.View
import app.common.ui.utils.LinkOpener
import com.bxsk.android.core.TopMenusItem
import com.bxsk.android.features.home.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MenuItemClickListener(
    private val thisView: View,
    private val isNeedClickable: Boolean,
    private val target: View,
    private val touchDebounceTime: Long,
    private val menuItem: TopMenusItem,
    private val thisPage: MePage,
    layoutInflater: LayoutInflater
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (isNeedClickable) {
            thisView.isClickable = false
        }
        // The launch is dispatched, so openLink runs after onClick has returned.
        CoroutineScope(Dispatchers.Main).launch {
            target.run {
                // openLink is called on the main thread; activity is null when the page's
                // activity is not a MainActivity.
                LinkOpener.openLink(
                    menuItem.link,
                    thisPage.routeContext,
                    thisPage.activity as? MainActivity
                )
            }
        }
        // This is scheduled before openLink runs, so the view becomes clickable again after the
        // delay even if opening the link fails.
        if (isNeedClickable) {
            thisView.postDelayed({ thisView.isClickable = true; }, touchDebounceTime)
        }
    }
}
