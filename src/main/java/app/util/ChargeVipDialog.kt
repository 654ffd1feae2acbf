package app.util

import common.ui.base.action.ChatActionHandler
import pub.fury.platform.analytics.Analytics

/** Opens the VIP product dialog of [route] and waits for the product's sn; null when dismissed. */
suspend fun ChatActionHandler.chargeVipDialog(route: String, analyticsParams: MutableMap<String, Any>.() -> Unit): String? {
    Analytics.log(route, mutableMapOf<String, Any>().apply(analyticsParams))
    return awaitResult(route)
}
