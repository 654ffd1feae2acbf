/*
 * Opens the given user's profile through a recommend holder's page navigator, wrapped in
 * withFeatureCheck on that page's activity.
 */
package app.match

import app.util.PageLinks
import app.util.withFeatureCheck
import pub.fury.im.features.user.UserInfo

class MatchRecommendUserJob(
    private val parent: MatchRecommendUserHolder,
    private val user: UserInfo
) {

    suspend fun invoke() {
        val activity = parent.page.activity
        withFeatureCheck(activity, 33) {
            PageLinks.openUserProfile(parent.page.navigator, user.id)
        }
    }
}
