/*
 * Opens the given user's profile through the page's navigator, wrapped in withFeatureCheck on the
 * page's activity.
 */
package app.match

import app.util.PageLinks
import app.util.withFeatureCheck
import pub.fury.im.features.user.UserInfo

class MatchLikeUserJob(private val parent: MatchLikeUserHolder, private val user: UserInfo) {

    suspend fun invoke() {
        val activity = parent.page.activity
        withFeatureCheck(activity, 33) {
            PageLinks.openUserProfile(parent.page.navigator, user.id)
        }
    }
}
