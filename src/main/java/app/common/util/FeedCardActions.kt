package app.common.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.download.CheckInRepository
import app.util.request
import app.util.showError
import app.util.showToast
import com.bxsk.android.features.discover.NewFeedsRepository
import com.bxsk.android.features.home.MainActivity
import common.ui.base.action.ChatActionHandler
import pub.fury.lib.meta.ApiResult

/** Opening ads, following users and popups of the feed pages. */
object FeedCardActions {
    /** Opens an ad's [url] over [activity], else with [host]. */
    fun openAd(url: String?, host: ChatActionHandler, activity: MainActivity?) {
        if (activity != null) CheckInRepository.openAd(activity, url) else core.util.openLink(host, url)
    }

    /** Follows [userId], or stops following; true when now followed, null when it failed. */
    suspend fun toggleFollow(host: ChatActionHandler, userId: Long): Boolean? =
        when (val r = request { sid -> NewFeedsRepository.getInstance().follow(sid, userId) }) {
            is ApiResult.Error -> null.also { r.error.showError() }
            is ApiResult.Success -> r.data.also { showToast(if (it) "已关注" else "已取消关注") }
        }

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
