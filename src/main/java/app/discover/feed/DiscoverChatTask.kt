/*
 * Behind a feature check on the page's activity, starts a chat with the feed's author through the
 * page router.
 */
package app.discover.feed

import app.support.FeedActions
import com.bxsk.android.features.discover.FeedsModel
import app.util.withFeatureCheck

class DiscoverChatTask(
    private val owner: DiscoverRecommendChatClick,
    private val feed: FeedsModel,
) {
    suspend operator fun invoke() {
        withFeatureCheck(owner.page.activity, 38) {
            val handler = owner.page.router
            val name = feed.user.name
            val userId = feed.user.id
            // A null author name becomes an empty string.
            FeedActions.startChat(handler, name ?: "", userId)
        }
    }
}
