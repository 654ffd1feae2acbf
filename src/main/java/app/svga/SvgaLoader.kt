package app.svga

import com.opensource.svgaplayer.SVGAImageView

/**
 * Loads an SVGA animation into its view and plays it. The player here (stubs/svgaplayer) decodes
 * nothing: the animation's [url] is what it gets, and the play ends at once, as the view's
 * callback then tells.
 */
object SvgaLoader {
    fun load(view: SVGAImageView, url: String, onLoaded: (Any?) -> Unit) {
        view.post {
            onLoaded(url)
            view.startAnimation()
        }
    }
}
