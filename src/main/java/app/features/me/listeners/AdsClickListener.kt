/*
 * Opens an ad's link through the page's launchPage when tapped. If isNeedClickable is set, it also
 * disables the clicked view for touchDebounceTime milliseconds so repeat taps are dropped.
 */
package app.features.me.listeners

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.common.ui.utils.LinkOpener
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.home.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdsClickListener(
    private val thisView: View,
    private val isNeedClickable: Boolean,
    private val target: View,
    private val touchDebounceTime: Long,
    private val adsItem: AdsItem,
    private val thisPage: MePage,
    context: Context
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (isNeedClickable) {
            thisView.isClickable = false
        }
        CoroutineScope(Dispatchers.Main).launch {
            // This block runs after onClick returns, because Dispatchers.Main dispatches the
            // launch. target must be an ImageView, or this cast throws ClassCastException inside
            // the coroutine.
            val adView = (target as ImageView).apply {
                thisPage.launchPage {
                    LinkOpener.openLink(
                        adsItem.link,
                        thisPage.routeContext,
                        thisPage.activity as? MainActivity
                    )
                }
            }
        }
        if (isNeedClickable) {
            // With a touchDebounceTime of 500, taps on thisView are ignored for half a second.
            thisView.postDelayed({ thisView.isClickable = true; }, touchDebounceTime)
        }
    }
}
