package app.match

import android.view.View
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.home.MainActivity
import com.bxsk.android.widget.DraggableImageView
import app.download.CheckInRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DelayedClickListener(
    val xhSay: View,
    val useAdUpload: Boolean,
    val targetView: View,
    val clickDelayMs: Long,
    val tapHandler: MatchPage.ViewCreatedCallback,
    val xhItem: AdsItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Blocks repeated taps while this ad click is being handled.
        if (useAdUpload) xhSay.isClickable = false
        CoroutineScope(Dispatchers.Main).launch {
            (targetView as DraggableImageView)
            CheckInRepository.onAdClick(
                tapHandler.page.requireActivity() as? MainActivity,
                xhItem.link
            )
        }
        // Re-enabling is timed, not tied to the launched coroutine; onAdClick may still be
        // running.
        if (useAdUpload) xhSay.postDelayed({ xhSay.isClickable = true }, clickDelayMs)
    }
}
