/*
 * Turns teenager mode off: clears the stored flag and password, then inside runOrFail on the host
 * RouterActivity navigates home, clears the UserManager flag, logs a login event and starts a
 * sync.
 */
package app.teenager

import app.core.AppPrefs
import app.core.LoginEvent
import app.core.sync
import pub.fury.lib.meta.runOrFail
import app.user.UserManager
import app.util.showError as showFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pub.fury.platform.analytics.Analytics
import pub.fury.platform.router.ui.RouterActivity

/**
 * Body of the coroutine launched by TeenagerModeRelievePage.onPwdInput,
 * written as a suspend function.
 */
internal suspend fun TeenagerModeRelievePage.pwdInput() {
  // Without an activity, nothing is cleared or changed.
  if (activity == null) return
  AppPrefs.prefs().putBoolean("teenager_mode", false)
  AppPrefs.prefs().putString("teenager_mode_pwd", "")
  val rootActivity = activity as RouterActivity
  // The first lambda receives a value and shows it through showFailure.
  rootActivity.runOrFail({
    it.showFailure()
  }) {
    delay(100L)
    navigator.navigate("/home")
    UserManager.teenagerMode = false
    Analytics.log(
      "af_login", LoginEvent(
        "teenager_mode"
      )
    )
    // A fresh IO scope not tied to this page runs the sync in the background.
    CoroutineScope(Dispatchers.IO).launch {
      sync("teenager_mode")
    }
  }
}
