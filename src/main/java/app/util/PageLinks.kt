package app.util

import com.bxsk.android.features.home.MainActivity
import common.ui.base.action.ChatActionHandler
import core.util.openLink
import pub.fury.im.features.user.UserInfo

/** Opening routes and profiles for a signed-in user (the match pages' cards and lists). */
object PageLinks {
    /** Opens [route] (a web page or a route) once the gate lets the user through. */
    suspend fun openRoute(route: String, navigator: ChatActionHandler, activity: MainActivity?) =
        withFeatureCheck(activity, 33) { openLink(navigator, route) }

    /** Opens the page of user [userId]. */
    fun openUserProfile(navigator: ChatActionHandler, userId: Long) =
        navigator.navigate("user", mapOf("userInfo" to UserInfo(userId)))
}
