package com.bxsk.android.pay

import android.content.Context
import app.payment.createOrder
import app.util.request
import common.ui.base.action.ChatActionHandler
import pub.fury.lib.meta.ApiResult
import pub.fury.pay.order.remote.OrderApi
import stubs.billing.BillingSdk

/** How a payment is made, and the channel its SDK is asked to pay through. */
enum class PayType(private val channel: String) {
    GET_PHONE_CHARGE("phone_charge"),
    WEB("web");

    fun channel(): String = channel
}

/** Buys [amount] coins: an order, the payment SDK, then the backend books it; the transaction id. */
suspend fun startPay(handler: ChatActionHandler, type: PayType, amount: Int, channel: String, context: Context): ApiResult<String> =
    request { sid ->
        val (orderId, tx) = payForOrder(context, channel) { OrderApi.createOrder("coins", type.name, amount.toString(), channel, null) }
        OrderApi.instance().confirm(sid, orderId, tx)
    }

/** Charges the phone product [sn] the same way. */
suspend fun startPhoneCharge(handler: ChatActionHandler, type: PayType, channel: String, sn: String, context: Context): ApiResult<String> =
    request { sid ->
        val (orderId, tx) = payForOrder(context, channel) { OrderApi.createOrder(sn, type.name, sn, channel, null) }
        OrderApi.instance().confirm(sid, orderId, tx)
    }

/** Makes the order and has the payment SDK pay it: the order's id and the transaction; unpaid throws. */
suspend fun payForOrder(context: Context, channel: String, order: suspend () -> OrderApi.CreateResult): Pair<String, String> {
    val created = order()
    val made = created.data ?: throw IllegalStateException(created.msg ?: "下单失败")
    val answer = BillingSdk.pay(context, made.orderId, channel)
    if (!answer.paid) throw IllegalStateException("支付未完成")
    return made.orderId to answer.transactionId!!
}
