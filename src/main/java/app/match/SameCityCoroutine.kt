/*
 * Says hi to a user from a feed item, after withFeatureCheck on the page's activity, using the
 * page's chat action.
 */
package app.match

import app.util.withFeatureCheck
import app.common.sayHi
import pub.fury.im.features.user.UserInfo

suspend fun send(holder: FeedHolder, to: UserInfo) {
    val act = holder.page.requireActivity()
    withFeatureCheck(act, 33) {
        val action = ChatHelper.chatAction(holder.page)
        sayHi(action, to.userId, holder.page)
    }
}
