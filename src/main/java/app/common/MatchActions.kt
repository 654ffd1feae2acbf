package app.common

import androidx.fragment.app.Fragment
import app.match.sayHiSource
import app.match.sayHiTo
import com.bxsk.android.features.home.MainActivity
import common.ui.base.action.ChatActionHandler
import pub.fury.im.features.user.UserInfo

/** Opens the page of the user [userId] whose broadcast line was tapped. */
fun openBroadcast(userId: String, router: ChatActionHandler, activity: MainActivity?) {
    router.navigate("user", mapOf("userInfo" to UserInfo(userId.toLong())))
}

/** Says hi to the user [userId], with the source of the [page] it starts on (the user detail's without one). */
suspend fun sayHi(action: ChatActionHandler, userId: Long, page: Fragment? = null) = sayHiTo(userId, sayHiSource(page))
