/*
 * Shows a gift effect on a chat session page and suspends until the effect may go away. The
 * cancellable continuation resumes at once when the effect is hidden or a static icon is loaded
 * with Glide. Otherwise GiftSvgaPlaybackCallback resumes it when SVGA playback ends. The resumed
 * milliseconds are then waited out with delay.
 */
package app.chat.ui

import android.widget.FrameLayout
import app.config.R
import app.resource.drawable.fadeIn
import app.resource.drawable.fadeOut
import app.svga.SvgaLoader
import com.opensource.svgaplayer.SVGAImageView
import app.util.isAlive
import com.bumptech.glide.Glide
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import pub.fury.platform.conf.GiftSpec

internal class GiftDoubleHitCoroutine(private val page: ChatSessionPage) {
    // Resumes with how long the effect should still stay on screen, then waits that long
    suspend fun run(showEffect: Boolean, spec: GiftSpec?, isDoubleHit: Boolean): Unit = suspendCancellableCoroutine<Long?> { continuation ->
        continuation.invokeOnCancellation {
            (page.findViewCached(R.id.giftEffectContainer) as FrameLayout?)?.fadeOut()
            (page.findViewCached(R.id.giftSvgaImageView) as SVGAImageView?)?.stopAnimation()
        }
        // The load listener writes this value and the playback callback reads it. On a double hit
        // no load runs, so it stays 0 and the callback resumes with 0.
        val startTime = Ref.LongRef()
        val container = page.findViewCached(R.id.giftEffectContainer) as FrameLayout?
        if (!showEffect) {
            container?.fadeOut()
            val imageView = page.findViewCached(R.id.giftSvgaImageView) as SVGAImageView?
            imageView?.stopAnimation()
            if (continuation.isActive) {
                continuation.resume(1000L)
            }
            return@suspendCancellableCoroutine
        }
        container?.fadeIn()
        val cacheKey = spec?.svgaUrl
        val url = spec?.iconUrl
        val imageView = page.findViewCached(R.id.giftSvgaImageView) as SVGAImageView?
        if (imageView != null) {
            // With an SVGA key, resuming is left to the playback callback; without one, the icon
            // is shown through Glide.
            if (!cacheKey.isNullOrEmpty()) {
                imageView.loops = 1
                // A double hit calls startAnimation() on the current view instead of loading the animation
                // again.
                if (isDoubleHit) {
                    imageView.startAnimation()
                } else {
                    SvgaLoader.load(imageView, cacheKey, GiftDoubleHitStartListener(startTime, spec))
                }
                imageView.callback = GiftSvgaPlaybackCallback(cacheKey, startTime, continuation, url, page, spec)
            } else {
                Glide.with(imageView).load(url).into(imageView)
                if (page.isAlive()) {
                    // Resumes only while the page is alive.
                    continuation.resume(1000L)
                }
            }
        }
    }.let { delayMs ->
        if (delayMs != null && delayMs > 0L) {
            delay(delayMs)
        }
    }
}
