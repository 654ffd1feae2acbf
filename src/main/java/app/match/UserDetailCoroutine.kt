/*
 * Behind a feature check on the host activity, sends a greeting to the given user through the
 * fragment's chat action handler.
 */
package app.match

import app.util.withFeatureCheck
import pub.fury.im.features.user.UserInfo

class UserDetailCoroutine(
    private val host: UserDetailHolder,
    private val user: UserInfo
) {
    suspend operator fun invoke() {
        withFeatureCheck(host.fragment.activity, 33) {
            sendSayHi(host.fragment.chatActionHandler(), user.id)
        }
    }
}
