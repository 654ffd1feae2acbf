package app.payment

import pub.fury.pay.order.remote.OrderApi

/**
 * Body of the order-creating lambda used by PaymentManager.createOrder,
 * written as a suspend function.
 */
suspend fun OrderApi.Companion.createOrder(
  productId: String,
  productType: String,
  itemCode: String,
  extraInfo: String,
  couponId: Long?
): OrderApi.CreateResult {
  // A null couponId is sent as 0L, and appType is always 1 here.
  return instance().create(
    productId = productId,
    productType = productType,
    itemCode = itemCode,
    extraInfo = extraInfo,
    couponId = couponId ?: 0L,
    appType = 1
  )
}
