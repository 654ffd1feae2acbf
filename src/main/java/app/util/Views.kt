@file:JvmName("DisplayUtils")

package app.util

import android.content.Context
import android.content.res.Resources
import androidx.fragment.app.Fragment

/** Pixels for [dp] density-independent pixels on this screen. */
fun dp(dp: Number): Int = (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** Height of the status bar in pixels; 0 where the system has none. */
fun statusBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}

/** Whether the page can still be worked on: added, not being removed, with its view. */
fun Fragment.isAlive(): Boolean = isAdded && !isRemoving && view != null

/** Log tag of an object: its class's simple name, cut to the 23 characters Log allows. */
fun Any.logTag(): String = javaClass.simpleName.take(23)
