package app.discover.feed

import android.view.View
import app.core.ext.launchSafely
import app.util.withFeatureCheck
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 点赞点击监听器
 *
 * Debounced click listener for the thumb-up (like) button of
 * [FeedImageGalleryPage]: after a login check it toggles the page's
 * thumb-up state.
 */
class ThumbUpClickListener(
    private val rootView: View,
    private val isDebouncing: Boolean,
    private val hostView: View,
    private val debounceMs: Long,
    private val page: FeedImageGalleryPage
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The view is disabled only when debouncing is on. It is re-enabled after debounceMs,
        // independently of the login check.
        if (isDebouncing) rootView.isClickable = false

        CoroutineScope(Dispatchers.Main).launch {
            // The clicked view is the thumb-up button.
            hostView as MaterialButton
            withFeatureCheck(page.activity, 37) {
                // The new state is the inverse of the page's flag, read only after login passes.
                val thumbUp = !page.isThumbedUp
                page.launchSafely { page.updateThumbUp(thumbUp) }
            }
        }

        if (isDebouncing) {
            rootView.postDelayed(object : Runnable {
                override fun run() {
                    rootView.setClickable(true)
                }
            }, debounceMs)
        }
    }
}
