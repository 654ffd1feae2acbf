package app.common

import com.opensource.svgaplayer.SVGAImageView

/** Plays the app's SVGA assets on an SVGAImageView. */
object SvgaHelper {
    private val assets = HashMap<SVGAImageView, String>()

    /** Plays [asset] on this view, looping. */
    fun SVGAImageView?.play(asset: String) {
        val view = this ?: return
        assets[view] = asset
        view.loops = 0
        view.startAnimation()
    }

    /** Starts the view's animation again if it was stopped. */
    fun resume(view: SVGAImageView) {
        if (assets.containsKey(view) && !view.isAnimating) view.startAnimation()
    }
}
