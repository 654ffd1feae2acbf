package app.chat.session.tasks

import app.user.UserManager

/** The signed-in user's membership. */
object Membership {
    /** A VIP chats freely, so the session offers no WeChat exchange. */
    fun isExempt(): Boolean = UserManager.isVip()
}
