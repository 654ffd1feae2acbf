/*
 * Thumb-up list follow action that calls toggleFollow with the page host and user id, only inside
 * withFeatureCheck.
 */
package app.discover.feed

import app.common.util.FeedCardActions
import pub.fury.im.features.user.UserInfo
import app.util.withFeatureCheck

public suspend fun FeedThumbUpController.follow(user: UserInfo) {
    // Throws if the fragment is not attached.
    val activity = fragment.requireActivity()
    withFeatureCheck(activity, 33) {
        FeedCardActions.toggleFollow(PageUtil.hostOf(fragment), user.id)
    }
}
