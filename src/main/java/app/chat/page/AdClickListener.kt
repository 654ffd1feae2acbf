/*
 * Opens an ad's link on tap. With debounce on, the view turns unclickable at once and clickable
 * again after delayMillis, so extra taps in that window are dropped.
 */
package app.chat.page

import android.view.View
import app.download.CheckInRepository
import com.bxsk.android.core.AdsItem
import com.bxsk.android.features.home.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdClickListener(
    private val adView: View,
    private val debounce: Boolean,
    private val targetView: View,
    private val delayMillis: Long,
    private val adsObserver: AdsObserver<*>,
    private val adItem: AdsItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (debounce) {
            adView.isClickable = false
        }
        CoroutineScope(Dispatchers.Main).launch {
            // 跳转
            val activity = adsObserver.chatPage.activity as? MainActivity
            CheckInRepository.openAd(activity, adItem.linkUrl)
        }

        if (debounce) {
            adView.postDelayed({
                adView.isClickable = true
            }, delayMillis)
        }
    }
}
