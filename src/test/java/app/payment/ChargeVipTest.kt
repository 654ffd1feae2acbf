/*
 * Drives the quick VIP charge the way the VIP button does. It covers the product dialog, the
 * billing stub's paid or unpaid answer, and what the backend books. charge() signs in a user and
 * launches router.chargeVip on the main dispatcher. It waits for the dialog to list two products,
 * then picks one or cancels the dialog. It returns the ApiResult once the coroutine has stored it.
 * The tests then check the result type or message, the user's VIP flag, and the recorded orders.
 */
package app.payment

import android.widget.ListView
import app.R
import app.closeStarted
import app.idleUntil
import app.signInAndStart
import app.user.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pub.fury.im.common.error.CancelFailure
import pub.fury.lib.meta.ApiResult
import stubs.backend.Backend
import stubs.billing.BillingSdk

/** The quick VIP charge: the product dialog, the payment SDK's answer, the backend's booking. */
@RunWith(RobolectricTestRunner::class)
class ChargeVipTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun reset() {
        // Sets the billing stub back to unpaid after each test, so a paid answer set by one test
        // does not carry into the next.
        BillingSdk.answerPaidInTest(false)
        closeStarted()
    }

    /** Charges as the VIP button does, picking the product at [pick] or dismissing the dialog. */
    private fun charge(pick: Int?, userId: Long = 1004L): ApiResult<Boolean> {
        val main = signInAndStart(backend, userId)
        var result: ApiResult<Boolean>? = null
        // The launch only runs as the main looper is idled, so result stays null until idleUntil
        // below drives it to completion.
        CoroutineScope(Dispatchers.Main).launch {
            result = main.router.chargeVip(ChargeScene.VIP_FAB, ChargeScene.VIP_FAB.resolve(), "", main, null)
        }
        val products = { ShadowDialog.getLatestDialog()?.findViewById<ListView>(R.id.vipProducts) }
        // Waits for the dialog's product list to hold exactly two items before any pick.
        idleUntil { products()?.adapter?.count == 2 }
        // A null pick cancels the dialog instead of choosing a product.
        if (pick == null) ShadowDialog.getLatestDialog().cancel() else products()!!.performItemClick(null, pick, 0L)
        idleUntil { result != null }
        return result!!
    }

    @Test
    fun anUnpaidChargeShowsNoSuccess() {
        val result = charge(0)
        // With the stub answering unpaid, the charge fails with 支付未完成 and the user stays non-VIP.
        assertEquals("支付未完成", (result as ApiResult.Error).error.message)
        assertFalse(backend.state.user(1004).vip)
    }

    @Test
    fun aPaidChargeMakesTheUserVip() {
        BillingSdk.answerPaidInTest(true)
        assertEquals(ApiResult.Success(true), charge(1, userId = 1001L))
        assertTrue(backend.state.user(1001).vip)
        assertTrue(UserManager.isVip())
    }

    @Test
    fun aDismissedProductDialogGivesTheEmptyResult() {
        // Cancelling the dialog yields a CancelFailure error, and no order reaches the backend.
        assertTrue((charge(null) as ApiResult.Error).error is CancelFailure)
        assertTrue(backend.state.orders.isEmpty())
    }
}
