/*
 * Shows a draggable floating ad button on the chat page for each observed value that has an image
 * URL. Each such update loads the image, replaces the page's fab animation and sets a click
 * listener with a 500 ms debounce.
 */
package app.chat.page

import android.view.ViewStub
import androidx.lifecycle.Observer
import app.config.R
import app.download.CheckInRepository
import com.bumptech.glide.Glide
import com.bxsk.android.core.AdsItem
import com.bxsk.android.widget.DraggableImageView

class AdsObserver<T>(
    val chatPage: ChatPage
) : Observer<T> {
    override fun onChanged(value: T) {
        // A null value or a blank URL returns early and leaves any earlier button as it was.
        val ads = value as AdsItem? ?: return
        val picUrl = ads.imageUrl
        if (picUrl.isNullOrBlank()) {
            return
        }
        // A ViewStub is removed from the layout once it is inflated, so later updates find null
        // here and reuse the inflated view.
        chatPage.requireView().findViewById<ViewStub>(R.id.adFabViewStub)?.inflate()
        val fabView = chatPage.requireView().findViewById<DraggableImageView>(R.id.commonAdFabImage)
        if (fabView != null) {
            Glide.with(fabView).load(ads.imageUrl).into(fabView)

            chatPage.fabAnimation?.stop()
            chatPage.fabAnimation = null

            // 添加动画
            chatPage.fabAnimation = CheckInRepository.startFabAnimation(fabView)

            fabView.setOnClickListener(
                AdClickListener(
                    adView = fabView,
                    debounce = true,
                    targetView = fabView,
                    delayMillis = 500L,
                    adsObserver = this@AdsObserver,
                    adItem = ads
                )
            )
        }
    }
}
