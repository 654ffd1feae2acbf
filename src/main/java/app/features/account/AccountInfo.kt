package app.features.account

import app.user.UserManager

object AccountInfo {
    /** The signed-in user's sex: 1 male, 2 female, 0 unknown. */
    fun getGender(): Int = UserManager.userProps?.sex ?: 0
}
