package app.download

import app.svga.SvgaLoader
import com.opensource.svgaplayer.SVGAImageView

/** The SVGA loader under its other name: [SvgaLoader] loads and plays; [onFailed] is never called with the stand-in player. */
object SvgaDownloader {
    fun load(view: SVGAImageView, url: String, onLoaded: (Any) -> Unit, onFailed: ((Throwable) -> Unit)?, cache: Boolean) =
        SvgaLoader.load(view, url) { onLoaded(it ?: url) }
}
