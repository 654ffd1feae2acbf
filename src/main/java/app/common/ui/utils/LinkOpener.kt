package app.common.ui.utils

import com.bxsk.android.features.home.MainActivity
import common.ui.base.action.ChatActionHandler

/** Opens the links of the me page's menus and ads. */
object LinkOpener {
    /** Opens [link] with [router], for a signed-in user: an http(s) link in the web page, any other text as a route. */
    suspend fun openLink(link: String?, router: ChatActionHandler, activity: MainActivity?) =
        core.util.openChatTopItem(link, router, activity)
}
