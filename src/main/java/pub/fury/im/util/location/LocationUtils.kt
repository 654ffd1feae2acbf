package pub.fury.im.util.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import lib.permission.AppPermission

/** The device's position as its location providers last knew it. */
object LocationUtils {
    /** Hands [onResult] the newest last-known fix of [provider] (any provider when empty); null without permission or fix. */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context, provider: String, onResult: (Location?) -> Unit) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        val permitted = AppPermission.hasPermission(context, listOf(android.Manifest.permission.ACCESS_COARSE_LOCATION))
        if (manager == null || !permitted) return onResult(null)
        val providers = if (provider.isEmpty()) manager.getProviders(true) else listOf(provider)
        onResult(providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
    }
}
