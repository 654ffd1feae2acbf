package app.discover.feed

import app.common.util.ImageLoaderUtils
import pub.fury.im.features.user.UserInfo

public suspend fun DiscoverRecommendController.DiscoverRecommendFollow(user: UserInfo) {
    // requireActivity throws if the fragment is not attached.
    val activity = fragment.requireActivity()
    ImageLoaderUtils.runWhenResumed(activity, 33) {
        ImageLoaderUtils.toggleFollow(PageUtil.hostOf(fragment), user.id)
    }
}
