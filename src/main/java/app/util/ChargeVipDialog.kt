package app.util

import common.ui.base.action.ChatActionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import pub.fury.platform.analytics.Analytics
import kotlin.coroutines.resume

/** Opens the VIP product dialog of [route] and waits for the product's sn; null when dismissed. */
suspend fun ChatActionHandler.chargeVipDialog(route: String, analyticsParams: MutableMap<String, Any>.() -> Unit): String? {
    Analytics.log(route, mutableMapOf<String, Any>().apply(analyticsParams))
    return withContext(Dispatchers.Main.immediate) {
        suspendCancellableCoroutine { cont -> openForResult<String>(route) { if (cont.isActive) cont.resume(it) } }
    }
}
