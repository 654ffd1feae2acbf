/*
 * Starts a VIP purchase for the VIP_FAB charge scene when the animated button is tapped, then acts
 * on the result on the main thread. On success with data true it shows a toast and hides the quick
 * charge VIP container; on error it shows the error. Taps can be blocked for delayMillis.
 */
package app.chat.page

import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.opensource.svgaplayer.SVGAImageView
import com.bxsk.android.R
import pub.fury.lib.meta.ApiResult
import app.payment.ChargeScene
import app.payment.chargeVip
import app.util.showToast
import app.util.showError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VipFabClickListener(
    private val clickableView: View,
    private val disableDuringClick: Boolean,
    private val anchorView: View,
    private val delayMillis: Long,
    private val chatListPage: ChatListPage
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (disableDuringClick) {
            clickableView.isClickable = false
        }
        CoroutineScope(Dispatchers.Main).launch {
            val svgaImageView = anchorView as SVGAImageView
            val context = svgaImageView.context
            val router = chatListPage.chatRouter()
            val scene = ChargeScene.VIP_FAB
            val resolvedPrice = scene.resolve()
            // chargeVip suspends until it returns an ApiResult, and a Success carrying false
            // neither shows the toast nor hides anything.
            val result = router.chargeVip(scene, resolvedPrice, "", context, null)
            if (result is ApiResult.Success<*> && (result as ApiResult.Success<Boolean>).data) {
                showToast(2131887180)
                // The page's view is null if the page has no view by the time charging returns,
                // and then nothing is hidden.
                val layout = chatListPage.view
                    ?.findViewById<FrameLayout>(R.id.quickChargeVipContainer)
                if (layout != null) {
                    layout.isVisible = false
                }
            }
            if (result is ApiResult.Error) {
                result.error.showError()
            }
        }
        if (disableDuringClick) {
            clickableView.postDelayed({
                clickableView.isClickable = true
            }, delayMillis)
        }
    }
}
