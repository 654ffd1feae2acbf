/*
 * Handles a tap on an ad item of the MePage fragment. It hands the item's link and the fragment's
 * host activity to CheckInRepository.handleAdClick on the main thread; the activity is cast to
 * MainActivity, or is null if it is another type.
 */
package app.features.me.listeners

import android.view.View
import app.download.CheckInRepository
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.home.MainActivity
import com.bxsk.android.widget.DraggableImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdClickListener(
    private val requiredView: View,
    private val keepClickable: Boolean,
    private val viewContext: View,
    private val delayMillis: Long,
    private val fragment: MePage,
    private val item: AdsItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (keepClickable) {
            requiredView.isClickable = false
        }

        CoroutineScope(Dispatchers.Main).launch {
            val view = viewContext as DraggableImageView
            val mainActivity = fragment.requireActivity() as? MainActivity
            CheckInRepository.handleAdClick(mainActivity, item.link)
        }

        if (keepClickable) {
            // The re-enable timer starts at the click, not when handleAdClick finishes.
            requiredView.postDelayed({ requiredView.isClickable = true }, delayMillis)
        }
    }
}
