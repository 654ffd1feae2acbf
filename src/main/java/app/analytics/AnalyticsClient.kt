package app.analytics

import pub.fury.platform.analytics.Analytics

/** Reports an event with the parameters [params] puts in, to [Analytics]. */
object AnalyticsClient {
    fun event(name: String, params: MutableMap<String, Any?>.() -> Unit) = Analytics.log(name, mutableMapOf<String, Any?>().apply(params))
}
