package app.payment

import android.content.Context
import app.user.UserProps
import com.bxsk.android.pay.payForOrder
import pub.fury.pay.order.remote.OrderApi
import retrofit2.Call
import app.network.ApiResponse

/** Where a VIP charge starts; the scene is the charge's style, and it resolves to the charge's reason. */
enum class ChargeScene(private val reason: ChargeReason) {
    VIP_FAB(ChargeReason.QUICK_CHARGE);

    fun resolve(): ChargeReason = reason
}

typealias ChargeStyle = ChargeScene

/** Why the user is asked to become VIP. */
enum class ChargeReason { QUICK_CHARGE }

/**
 * Charges the VIP product [sn] with the session's sid (the receiver): an order, the payment SDK,
 * then the backend's booking, whose answer is the account, VIP once paid.
 */
internal suspend fun String.chargeVipRequest(context: Context, sn: String, reason: ChargeReason, couponId: Long?): Call<ApiResponse<UserProps>> {
    val (orderId, tx) = payForOrder(context, "vip") { OrderApi.createOrder(sn, "vip", sn, reason.name, couponId) }
    return OrderApi.instance().confirmVip(this, orderId, tx)
}
