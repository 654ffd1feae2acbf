/*
 * Calls the playground's actions the way an activity page does. Each call gets the home's router
 * and its own success and failure callbacks, launched on the activity's lifecycle scope. Callbacks
 * append to outcome, so each test waits for the whole list to read in the expected order. Between
 * calls the tests change backend state or the billing stub's answer to move an action from failing
 * to succeeding. They also answer the dialogs the actions show, through answerDialog.
 */
package app.playground

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.closeStarted
import app.idleUntil
import app.signInAndStart
import app.user.UserManager
import com.bxsk.android.features.home.MainActivity
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import stubs.backend.meState
import stubs.backend.playground
import stubs.billing.BillingSdk

/** The playground's actions as an activity page calls them: each with the home's router and its own callbacks. */
@RunWith(RobolectricTestRunner::class)
class PlaygroundActionsTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }
    /**
     * Filled in callback order. Each test instance gets its own list, so assertions compare it
     * whole.
     */
    private val outcome = mutableListOf<Any>()

    /**
     * Waits until the signed-in user has loaded, since the actions below read it.
     */
    private fun start(): MainActivity {
        return signInAndStart(backend, 1001L).also { main ->
            idleUntil { UserManager.currentUser() != null }
        }
    }

    /**
     * Waits for an AlertDialog to be showing, then taps the given button on it.
     */
    private fun answerDialog(button: Int) {
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    }

    @After
    fun reset() {
        BillingSdk.answerPaidInTest(false)
        closeStarted()
    }

    @Test
    fun thePhoneRechargeNeedsTodaysCheckIn() {
        val main = start()
        main.lifecycleScope.launch { PlaygroundUtils.phoneRecharge(main, main.router, true, { outcome += "ok" }, { outcome += "failed" }) }
        // Without today's check-in the recharge fails. After 1001 is marked checked in, the same
        // call succeeds, and the backend records the recharge.
        idleUntil { outcome == listOf("failed") }
        backend.state.meState.checkedToday += 1001L
        main.lifecycleScope.launch { PlaygroundUtils.phoneRecharge(main, main.router, true, { outcome += "ok" }, { outcome += "failed" }) }
        idleUntil { outcome == listOf("failed", "ok") }
        assertTrue(1001L in backend.state.playground.recharged)
    }

    @Test
    fun withoutSignInTheRechargeSignOffersTheSettings() {
        val main = start()
        main.lifecycleScope.launch { PlaygroundUtils.phoneRechargeSign(main, main.router, false, { outcome += "ok" }, { outcome += "failed" }) }
        // Tapping the positive button calls the failure callback and opens the settings page,
        // tagged "setting".
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        idleUntil { outcome == listOf("failed") }
        idleUntil { main.supportFragmentManager.findFragmentByTag("setting") != null }
    }

    @Test
    fun anInviteOpensTheSavedLinkOnceTheCodeIsBound() {
        val main = start()
        main.lifecycleScope.launch { PlaygroundUtils.invite(main, main.router, "https://invite.example/c/1001", { outcome += it }) }
        // While the invite code is unbound, the invite shows a dialog. Answering it with the
        // negative button reports false.
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        idleUntil { outcome == listOf(false) }

        backend.state.user(1001).inviteCodeBound = true
        main.lifecycleScope.launch { UserManager.refreshUser() }
        idleUntil { UserManager.currentUser()?.inviteCodeBound == true }
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/c/1001"))
        // Registers an activity that can handle VIEW on the invite link, so the app can start it
        // and report true.
        shadowOf(main.packageManager).addResolveInfoForIntent(view, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        main.lifecycleScope.launch { PlaygroundUtils.invite(main, main.router, "https://invite.example/c/1001", { outcome += it }) }
        idleUntil { outcome == listOf(false, true) }
        assertEquals("https://invite.example/c/1001", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun aPaidVipChargeSucceedsAnUnpaidCoinChargeFails() {
        val main = start()
        BillingSdk.answerPaidInTest(true)
        main.lifecycleScope.launch { PlaygroundUtils.chargeVip(main, main.router, "vip_month", { outcome += "ok" }, { outcome += it.message!! }) }
        idleUntil { outcome == listOf("ok") }
        // A paid VIP charge books an order for vip_month that carries a transaction id.
        assertNotNull(backend.state.orders.single { it.productId == "vip_month" }.transactionId)

        BillingSdk.answerPaidInTest(false)
        main.lifecycleScope.launch { PlaygroundUtils.chargeCoins(main, main.router, { outcome += "ok" }, { outcome += it.message!! }) }
        // The unpaid coin charge passes its error message, 支付未完成, to the failure callback.
        idleUntil { outcome == listOf("ok", "支付未完成") }
    }
}
