package app.util

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.core.content.ContextCompat
import app.account.UserSession
import app.user.UserManager
import pub.fury.platform.router.ui.RouterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * The gate in front of a user action: runs [block] only while [activity] is alive, the user is
 * signed in, and the runtime permissions that [code] names are granted (asked for here when
 * missing). A refusal skips [block] and says why in a toast; a gone activity has nobody to tell.
 *
 * Codes: 18 voice call (microphone), 19 video call (camera and microphone), 40 like or recommend
 * with the user's location (location, approximate is enough). 24 new feed, 33 open a chat / say
 * hi / follow / open a profile, 36 broadcast, 37 thumb-up, 38 report or chat from a feed, 39 a
 * user's page and 52 WeChat exchange need the sign-in alone. In teenager mode none of them runs:
 * the user is sent to the teenager intercept page instead.
 */
suspend fun withFeatureCheck(activity: Activity?, code: Int, block: suspend () -> Unit) {
    if (activity == null || activity.isFinishing || activity.isDestroyed) return
    if (UserManager.teenagerMode) {
        (activity as? RouterActivity)?.router?.navigate("teenagerIntercept")
        return
    }
    val (perms, what) = when (code) {
        18 -> arrayOf(RECORD_AUDIO) to "麦克风"
        19 -> arrayOf(CAMERA, RECORD_AUDIO) to "相机和麦克风"
        40 -> arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION) to "定位"
        else -> emptyArray<String>() to ""
    }
    val refusal = withContext(Dispatchers.Main.immediate) {
        when {
            UserSession.sid() == null -> "请先登录"
            !activity.grant(perms) -> "需要开启${what}权限才能继续"
            else -> null
        }
    }
    if (refusal != null) showToast(refusal) else block()
}

private var permissionRequests = 0

/** Asks for what [perms] lacks; true when all but ACCESS_FINE_LOCATION (asked, not needed) are granted. */
private suspend fun Activity.grant(perms: Array<String>): Boolean {
    fun granted() = perms.all {
        it == ACCESS_FINE_LOCATION || ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }
    if (granted()) return true
    if (this !is ComponentActivity) return false
    var launcher: ActivityResultLauncher<Array<String>>? = null
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            launcher = activityResultRegistry.register("feature_check_${permissionRequests++}", RequestMultiplePermissions()) {
                cont.resume(Unit)
            }.also { it.launch(perms) }
        }
    } finally {
        launcher?.unregister()
    }
    return granted()
}
