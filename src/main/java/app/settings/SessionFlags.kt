package app.settings

import app.user.UserManager

/** The signed-in user's own flags for chat sessions. */
object SessionFlags {
    /** Contact exchange is blocked for the user: teenager mode keeps it off. */
    fun blocked(): Boolean = UserManager.teenagerMode
}
