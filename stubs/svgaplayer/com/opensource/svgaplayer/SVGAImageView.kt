/*
 * Stand-in for the SVGA animation player, which isn't served: a renderer, so it draws nothing of
 * the animation (the view shows whatever image it has) and reports the end of each play at once.
 */
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/** What a player tells about its play. */
interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}

open class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    var callback: SVGACallback? = null
    var loops: Int = 0
    var isAnimating: Boolean = false
        private set

    /** Plays the animation: here nothing shows, and the play ends at once. */
    fun startAnimation() {
        isAnimating = true
        post {
            if (isAnimating) {
                isAnimating = false
                callback?.onFinished()
            }
        }
    }

    fun stopAnimation() {
        isAnimating = false
    }
}
