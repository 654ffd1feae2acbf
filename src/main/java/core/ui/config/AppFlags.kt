package core.ui.config

import app.user.UserManager
import platform.config.PlatformConfig

/** Whether the app runs restricted: in review or in teenager mode, rewards and the like stay hidden. */
object AppFlags {
    fun isRestricted(): Boolean = PlatformConfig.isReviewMode() || UserManager.teenagerMode
}
