/*
 * Opens a chat flow for the matched user, tagged with the recommend source, behind a feature check
 * on the host activity. When that flow's callback reports the say-hi action, the matched user is
 * greeted.
 */
package app.match

import app.util.withFeatureCheck
import pub.fury.im.features.user.UserInfo

class SayHiDialogCoroutine(
    private val host: SayHiHolder,
    private val currentUser: UserInfo,
    private val matchedUser: UserInfo
) {
    suspend operator fun invoke() {
        withFeatureCheck(host.fragment.activity, 39) {
            host.fragment.chatActionHandler().startChat(
                "user",
                mapOf("userInfo" to matchedUser, "source" to "recommend")
            ) {
                // Greets the shown matchedUser, only when the user page reports action_sayhi.
                if (it == "action_sayhi") {
                    host.fragment.sayHiPresenter().sayHi(matchedUser.id)
                }
            }
        }
    }
}
