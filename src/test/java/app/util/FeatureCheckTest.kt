/*
 * Runs withFeatureCheck three times against one Robolectric activity and reads the counter ran and
 * the latest toast to see whether the block ran and which refusal was shown. The calls depend on
 * their order: the first is signed out, the second is signed in with feature 33, and the third is
 * feature 40, for which the activity requests a permission that the test then denies. The sign-in
 * stays in effect for the third call.
 */
package app.util

import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.ComponentActivity
import app.account.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The gate in front of user actions: it refuses without a session or a needed permission. */
@RunWith(RobolectricTestRunner::class)
class FeatureCheckTest {
    @Test
    fun refusesUntilSignedInAndGranted() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        AppUi.init(activity)
        var ran = 0
        // With no session the block is skipped and the toast asks the user to sign in instead.
        runBlocking { withFeatureCheck(activity, 33) { ran++ } }
        assertEquals(0, ran)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())

        UserSession.signIn(7L, "s1")
        // Once signed in, feature 33 runs the block without a permission prompt, so runBlocking
        // can wait for it directly.
        runBlocking { withFeatureCheck(activity, 33) { ran++ } }
        assertEquals(1, ran)

        // Location is asked for through the activity; a refusal keeps the block from running.
        CoroutineScope(Dispatchers.Main).launch { withFeatureCheck(activity, 40) { ran++ } }
        // The launch is queued on the paused main looper, and idling runs the check up to its
        // permission request.
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        // Replying with PERMISSION_DENIED for every permission, under the activity's own request
        // code, plays the user's refusal.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // Idling again lets the check go on with the denial and show its toast.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ran)
        assertEquals("需要开启定位权限才能继续", ShadowToast.getTextOfLatestToast())
    }
}
