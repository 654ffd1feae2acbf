/*
 * Click listener that reports an ad click and, when debouncing, blocks further clicks on the root
 * view for a fixed delay.
 */
package app.match

import android.view.View
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.home.MainActivity
import app.download.CheckInRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DelayedClickListener(
    val rootView: View,
    val isDebouncing: Boolean,
    val targetView: View,
    val clickDelayMs: Long,
    val tapHandler: MatchPage.ViewCreatedCallback,
    val ad: AdsItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Clicks are disabled before the report launches, so a quick second tap is ignored.
        if (isDebouncing) rootView.isClickable = false
        // The report runs in a fresh main-dispatcher scope, so onClick returns at once.
        CoroutineScope(Dispatchers.Main).launch {
            CheckInRepository.onAdClick(
                tapHandler.page.requireActivity() as? MainActivity,
                ad.link
            )
        }
        // Re-enabling is timed from the click, not from the end of the report; e.g. clickDelayMs
        // 500 restores clicks half a second later.
        if (isDebouncing) rootView.postDelayed({ rootView.isClickable = true }, clickDelayMs)
    }
}
