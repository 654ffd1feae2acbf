/*
 * Covers teenager mode for user 1003. A feature-checked action is blocked and leads to an
 * intercept page. That page copies the customer-service number after a confirming dialog. The
 * relieve page turns the mode off with the right password. startAsTeenager waits until the user's
 * teenager mode and the platform config's service number have both loaded, because the intercept
 * and relieve pages rely on them. The relieve test then checks that the mode is off in
 * UserManager, in the backend and in the saved prefs.
 */
package app.teenager

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import app.R
import app.closeStarted
import app.core.AppPrefs
import app.idleUntil
import app.signInAndStart
import app.user.UserManager
import app.util.withFeatureCheck
import com.bxsk.android.features.home.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import platform.config.PlatformConfig
import stubs.backend.Backend

/** Teenager mode: a gated action leads to the intercept page, its number copies, its password relieves the mode. */
@RunWith(RobolectricTestRunner::class)
class TeenagerModeTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    private fun startAsTeenager(): MainActivity {
        val main = signInAndStart(backend, 1003L)
        // Both values come from backend replies, so the tests wait for both before acting.
        idleUntil { UserManager.teenagerMode && PlatformConfig.customerServiceNumber.isNotEmpty() }
        return main
    }

    @Test
    fun aGatedActionOpensTheInterceptPageWhoseNumberCopies() {
        val main = startAsTeenager()
        var ran = false
        // runBlocking returns once withFeatureCheck has run. In teenager mode the block must not
        // run; the intercept page with the copy button opens instead.
        runBlocking { withFeatureCheck(main, 33) { ran = true } }
        idleUntil { main.findViewById<Button>(R.id.copyCsNumber) != null }
        assertFalse(ran)

        main.findViewById<Button>(R.id.copyCsNumber)!!.performClick()
        // The copy button first asks for confirmation. Only the positive button copies the number
        // and toasts 已复制.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "已复制" }
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("400-820-1234", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun thePasswordRelievesTheModeAndItStaysOff() {
        val main = startAsTeenager()
        // Setting the pref to true first means the final assertion proves that relieving the mode
        // wrote false.
        AppPrefs.prefs().putBoolean("teenager_mode", true)
        main.router.navigate("teenagerRelieve")
        idleUntil { main.findViewById<EditText>(R.id.teenagerPassword) != null }
        // No password stored (nothing in the app stores one): a wrong one is refused, the empty field relieves.
        main.findViewById<EditText>(R.id.teenagerPassword)!!.setText("1111")
        main.findViewById<Button>(R.id.relieveTeenagerMode)!!.performClick()
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast())

        main.findViewById<EditText>(R.id.teenagerPassword)!!.setText("")
        main.findViewById<Button>(R.id.relieveTeenagerMode)!!.performClick()
        // Relieving the mode clears it on the backend's user, and the app's flag and saved pref
        // follow.
        idleUntil { !backend.state.user(1003).teenagerMode }

        assertFalse(UserManager.teenagerMode)
        assertFalse(AppPrefs.prefs().getBoolean("teenager_mode", true))
    }
}
