package app.match

import app.common.openBroadcast
import app.common.runWithActivity
import app.navigation.Router
import com.bxsk.android.features.home.MainActivity

suspend fun onBroadcastTapAction(page: MatchPage, userId: String, item: Router) {
    val activity = page.requireActivity()
    activity.runWithActivity(36) {
        // A host that isn't MainActivity yields null here, not a ClassCastException.
        val mainActivity = page.requireActivity() as? MainActivity
        openBroadcast(userId, item, mainActivity)
    }
}
