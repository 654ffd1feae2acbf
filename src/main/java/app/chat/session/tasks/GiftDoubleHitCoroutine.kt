/*
 * Shows a gift effect and suspends until it should end, so the caller's next step waits for it.
 * run parks in a cancellable continuation, which resumes with a number of milliseconds still to
 * wait, and then delays for that long. Paid gifts load through SvgaDownloader, whose
 * HitTimeRecorder stamps a shared start time. Free gifts stamp it directly, and
 * GiftAnimationCallback reads it when the animation finishes. Cancelling hides the effect
 * container and stops the animation.
 */
package app.chat.session.tasks

import app.chat.ui.ChatSessionPage
import android.widget.FrameLayout
import app.config.R
import app.resource.drawable.fadeOut as hideView
import app.resource.drawable.fadeIn as showView
import app.download.SvgaDownloader
import app.util.isAlive
import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import pub.fury.platform.conf.GiftSpec
import kotlin.jvm.internal.Ref

class GiftDoubleHitCoroutine(private val page: ChatSessionPage) {

    // SVGA动画完成回调
    class GiftAnimationCallback(
        private val startTime: Ref.LongRef,
        private val continuation: CancellableContinuation<Long?>,
        private val page: ChatSessionPage
    ) : SVGACallback {
        override fun onStep(frame: Int, percentage: Double) {}
        override fun onRepeat() {}
        override fun onPause() {}
        override fun onFinished() {
            // Example: start stamped at 10,000, finish at 10,400 gives 400, so it resumes with
            // 600. The free path stamps its start when it starts the animation.
            val duration = System.currentTimeMillis() - startTime.element
            // Resumes only while the page is alive. Otherwise the continuation stays suspended
            // until it is cancelled.
            if (page.isAlive()) {
                // Tops the visible time up to one second from the start stamp. A run of one second
                // or longer resumes with zero, so no delay follows.
                if (duration < 1000) {
                    continuation.resume(1000 - duration)
                } else {
                    continuation.resume(0L)
                }
            }
        }
    }

    // 记录动画开始播放的时间
    class HitTimeRecorder(private val startTime: Ref.LongRef) : (Any) -> Unit {
        /**
         * Whatever argument SvgaDownloader passes is ignored; only the moment of the call matters.
         */
        override fun invoke(p1: Any) {
            startTime.element = System.currentTimeMillis()
        }
    }

    suspend fun run(isGift: Boolean, spec: GiftSpec?, isFree: Boolean): Unit {
        // 记录动画播放开始时间，用于计算停留时长
        val hitStartTime = Ref.LongRef().apply { element = 0L }

        val awaitValue = suspendCancellableCoroutine<Long?> { continuation ->
            // 协程取消时隐藏特效容器并停止SVGA动画
            continuation.invokeOnCancellation {
                page.view?.findViewById<FrameLayout>(R.id.giftEffectContainer)?.hideView()
                page.view?.findViewById<SVGAImageView>(R.id.giftSvgaImageView)?.stopAnimation()
            }

            if (!isGift) { // 未送礼
                // 隐藏特效容器，停止SVGA动画
                page.view?.findViewById<FrameLayout>(R.id.giftEffectContainer)?.hideView()
                page.view?.findViewById<SVGAImageView>(R.id.giftSvgaImageView)?.stopAnimation()
                // With no gift, the caller still pauses for a fixed second.
                if (continuation.isActive) continuation.resume(1_000L)
            } else { // 送出礼物，显示特效
                page.view?.findViewById<FrameLayout>(R.id.giftEffectContainer)?.showView()
                val svgaUrl = spec?.svgaUrl
                val giftIconUrl = spec?.iconUrl
                val svgaImageView = page.view?.findViewById<SVGAImageView>(R.id.giftSvgaImageView)

                svgaImageView?.let { svgaView ->
                    if (!svgaUrl.isNullOrEmpty()) {
                        // 播放SVGA动画
                        svgaView.loops = 1
                        // The free path plays the view's animation with startAnimation and does
                        // not download, so its start time is stamped here.
                        if (isFree) {
                            hitStartTime.element = System.currentTimeMillis()
                            svgaView.startAnimation()
                        } else {
                            SvgaDownloader.load(
                                svgaView,
                                svgaUrl,
                                HitTimeRecorder(hitStartTime),
                                null,
                                false
                            )
                        }
                        // 设置动画完成回调
                        svgaView.callback = GiftAnimationCallback(hitStartTime, continuation, page)
                    } else {
                        // 无SVGA资源，降级加载礼物图标
                        Glide.with(svgaView).load(giftIconUrl).into(svgaView)
                        // With no SVGA URL, the icon path also resumes with a fixed second. If
                        // svgaImageView is null, nothing here resumes.
                        if (page.isAlive()) continuation.resume(1_000L)
                    }
                }
            }
        }
        // A null, zero or negative value ends run at once.
        if (awaitValue != null && awaitValue > 0) {
            delay(awaitValue)
        }

    }
}
