/*
 * Opens a user's page through the chat action with source "city", gated by withFeatureCheck.
 */
package app.match

import app.util.withFeatureCheck
import pub.fury.im.features.user.UserInfo

suspend fun openUserPage(holder: UserCardHolder, to: UserInfo, param: UserInfo) {
    val act = holder.page.requireActivity()
    withFeatureCheck(act, 39) {
        val action = ChatHelper.chatAction(holder.page)
        action.startChat("user", mapOf("userInfo" to param, "source" to "city")) {
            // When the page reports action_sayhi, the say-hi presenter handles the userId of to,
            // while param only supplies the page's userInfo.
            if (it == "action_sayhi") {
                val handler = ChatHelper.sayHiPresenter(holder.page)
                handler.handle(to.userId)
            }
        }
    }
}
