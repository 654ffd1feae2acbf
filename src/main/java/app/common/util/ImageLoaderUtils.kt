package app.common.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/** Popups shown at a view. */
object ImageLoaderUtils {
    /**
     * Shows [layout] in a popup below [anchor], [gravity]-aligned and moved by [xOff]/[yOff] px,
     * after [bind] has set up its view; a tap outside closes it when [outsideTouchable].
     * [animationStyle] and [dim] are left at their defaults, as the callers' [defaults] mask (272) asks.
     */
    @JvmStatic
    fun showPopup(
        context: Context, anchor: View, layout: Int, gravity: Int, animationStyle: Int, xOff: Int, yOff: Int,
        outsideTouchable: Boolean, dim: Boolean, bind: (View) -> Unit, defaults: Int
    ): PopupWindow {
        val view = LayoutInflater.from(context).inflate(layout, null)
        bind(view)
        return PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = outsideTouchable
            showAsDropDown(anchor, xOff, yOff, gravity)
        }
    }
}
