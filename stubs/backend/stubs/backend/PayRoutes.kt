package stubs.backend

/** VIP products and orders: an order is made, then booked once the payment SDK has paid it. */
fun payRoutes(backend: Backend) = with(backend) {
    route("pay/titan/vip_products") {
        listOf(mapOf("sn" to "vip_month", "title" to "月度会员", "price" to 3000), mapOf("sn" to "vip_year", "title" to "年度会员", "price" to 19800))
    }
    route("pay/titan/order/create") { form ->
        val order = Order("o${state.orders.size + 1}", form["product_id"], form["product_type"])
        state.orders += order
        mapOf("orderId" to order.orderId)
    }
    fun book(form: Form): Order {
        val order = state.orders.firstOrNull { it.orderId == form["order_id"] } ?: throw Refused(5, "没有这个订单")
        if (order.transactionId != null) throw Refused(6, "订单已支付")
        order.transactionId = form["transaction_id"]
        order.userId = state.userOf(form["sid"]).userId
        return order
    }
    route("pay/titan/order/confirm") { form -> book(form).transactionId }
    route("pay/titan/order/confirm_vip") { form ->
        book(form)
        state.userOf(form["sid"]).apply { vip = true }
    }
}

/** Settings of the platform, and the account's own switches. */
fun platformRoutes(backend: Backend) = with(backend) {
    route("platform/titan/conf") {
        mapOf(
            "reviewMode" to false, "weChatHidden" to false, "teenagerMode" to mapOf("enabled" to true),
            "locationPrompt" to true, "customerServiceNumber" to "400-820-1234"
        )
    }
    route("user/titan/sync") { form ->
        val user = state.userOf(form["sid"])
        when (form["key"]) {
            "teenager_mode" -> user.teenagerMode = form["value"].toBoolean()
            else -> throw Refused(1, "unknown switch ${form["key"]}")
        }
        user
    }
}
