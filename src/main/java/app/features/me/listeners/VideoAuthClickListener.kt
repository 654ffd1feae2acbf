package app.features.me.listeners

import android.view.View

/** The video-auth row of the profile edit page: opens the video verification (`videoAuth`). */
class VideoAuthClickListener(
    private val target: View,
    private val disable: Boolean,
    private val container: View,
    private val delay: Long,
    private val observer: AuthStatusObserver<*>
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (disable) target.isClickable = false
        observer.page.navigator().navigate("videoAuth")
        target.postDelayed({ target.isClickable = true }, delay)
    }
}
