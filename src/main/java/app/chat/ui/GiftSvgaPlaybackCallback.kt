/*
 * Resumes the gift effect's suspended continuation when SVGA playback finishes. The remaining wait
 * is computed from the start time that the load listener recorded. Once the page is no longer
 * alive, nothing is resumed. Other playback events are ignored.
 */
package app.chat.ui

import com.opensource.svgaplayer.SVGACallback
import app.util.isAlive
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import pub.fury.platform.conf.GiftSpec

class GiftSvgaPlaybackCallback(
    private val effectId: String?,
    private val startTime: Ref.LongRef,
    private val continuation: CancellableContinuation<Long?>,
    private val effectUrl: String?,
    private val owner: ChatSessionPage,
    private val spec: GiftSpec?
) : SVGACallback {
    override fun onFinished() {
        val duration = System.currentTimeMillis() - startTime.element
        if (owner.isAlive()) {
            // Keep the effect visible for at least one second in total
            if (duration < 1000L) {
                // For example, finishing 400 ms after the start resumes with 600, so the caller
                // delays 600 ms more.
                continuation.resume(1000L - duration)
            } else {
                continuation.resume(0L)
            }
        }
    }
    override fun onPause() {}
    override fun onStep(frame: Int, percentage: Double) {}
    override fun onRepeat() {}
}
