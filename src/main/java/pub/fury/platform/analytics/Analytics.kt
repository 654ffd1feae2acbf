/*
 * Stand-in for the analytics service the app reports events to, which can't be had here: events
 * are only written to the log, when the debug switch is on.
 */
package pub.fury.platform.analytics

import android.util.Log
import app.config.AppConfig

object Analytics {
    fun log(event: String, params: Any?) {
        if (AppConfig.debug) Log.i("Analytics", "$event $params")
    }
}
