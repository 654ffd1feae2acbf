/*
 * Opens a user's broadcast from the match page, gated by withFeatureCheck on the page's activity.
 */
package app.match

import app.common.openBroadcast
import app.util.withFeatureCheck
import common.ui.base.action.ChatActionHandler as Router
import com.bxsk.android.features.home.MainActivity

suspend fun onBroadcastTapAction(page: MatchPage, userId: String, item: Router) {
    val activity = page.requireActivity()
    withFeatureCheck(activity, 36) {
        // The cast yields null, not an exception, when the host is another activity.
        val mainActivity = page.requireActivity() as? MainActivity
        openBroadcast(userId, item, mainActivity)
    }
}
