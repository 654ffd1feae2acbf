/*
 * Opens an ad's link when its view is tapped, passing the page's activity to the check-in
 * repository. When set is true, the tapped view is locked against further taps for delayMillis.
 */
package app.detail.jobs

import android.view.View
import com.bxsk.android.core.AdsItem
import app.download.CheckInRepository
import com.bxsk.android.features.home.MainActivity
import com.bxsk.android.widget.DraggableImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AdClickListener(
        private val view: View,
        private val set: Boolean,
        val view2: View,
        private val delayMillis: Long,
        private val userPage: UserPage,
        private val adsItem: AdsItem,
) : View.OnClickListener{

    override fun onClick(v: View?) {
        // The view stays unclickable until the delayed post at the end of onClick restores it, so
        // taps inside that window are ignored.
        if (set) view.isClickable = false
        CoroutineScope(Dispatchers.Main).launch {
            (this@AdClickListener.view2 as DraggableImageView)
            // The safe cast yields null when the activity is not a MainActivity, and null is then
            // passed on as the activity.
            CheckInRepository.openAd(userPage.requireActivity() as? MainActivity?, adsItem.linkUrl)
        }
        if (set) view.postDelayed({ view.isClickable = true }, delayMillis)
    }
}
