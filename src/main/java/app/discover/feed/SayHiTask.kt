/*
 * Behind a feature check, opens the "user" route with the target user as its argument, and on a
 * say-hi result asks the page's view model to greet that user.
 */
package app.discover.feed

import app.support.coroutine.FeedBuilders
import pub.fury.im.features.user.UserInfo
import app.util.withFeatureCheck

class SayHiTask(
    private val owner: DiscoverRecommendUserClick,
    private val user: UserInfo,
    private val targetUser: UserInfo,
) {
    suspend operator fun invoke() {
        withFeatureCheck(owner.page.activity, 39) {
            val handler = owner.page.router
            val userInfo = targetUser
            // Opens the target user's page; only an "action_sayhi" result sends a greeting, to them.
            handler.openForResult(
                "user",
                FeedBuilders.argsOf(Pair("userInfo", userInfo)),
            ) { action: String? ->
                if (action == "action_sayhi") {
                    // A null result or any other action closes without a greeting.
                    owner.page.viewModel.sayHi(targetUser.id)
                }
            }
        }
    }
}
