package app.common.util

import app.download.CheckInRepository
import app.util.request
import app.util.showError
import app.util.showToast
import com.bxsk.android.features.discover.NewFeedsRepository
import com.bxsk.android.features.home.MainActivity
import common.ui.base.action.ChatActionHandler
import pub.fury.lib.meta.ApiResult

/** Opening ads and following users from the feed pages. */
object ImageLoaderUtils {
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
}
