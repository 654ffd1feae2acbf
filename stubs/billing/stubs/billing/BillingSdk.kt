/*
 * Stand-in for the payment SDK that the app's pay functions (com.bxsk.android.pay) hand an order
 * to, which can't be had here: it shows no payment screen and answers every payment unpaid. Only a
 * test's own call to [answerPaidInTest] makes it answer paid; nothing in the app calls that.
 */
package stubs.billing

import android.content.Context

/** What the payment SDK answers: paid, with the payment's transaction id, or not. */
class PayAnswer(val paid: Boolean, val transactionId: String?)

object BillingSdk {
    private var paidInTest = false

    /** Pays [orderId] through [channel]; here, unpaid unless a test said otherwise. */
    fun pay(context: Context, orderId: String, channel: String): PayAnswer =
        if (paidInTest) PayAnswer(true, "tx-$channel-$orderId") else PayAnswer(false, null)

    /** For tests only: whether the following payments answer paid. */
    fun answerPaidInTest(paid: Boolean) {
        paidInTest = paid
    }
}
