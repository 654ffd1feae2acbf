/*
 * Reports the device's newest cached position to a callback and never asks for a fresh fix.
 */
package pub.fury.im.util.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat

/** The device's position: the newest last-known fix of its providers, null without one or without the permission. */
object LocationUtils {
    fun getLocation(context: Context, scene: String, onResult: (Location?) -> Unit) {
        // Either the coarse or the fine permission is enough.
        val granted = listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders(false) includes disabled providers, and the fix with the largest time wins;
        // for example, a fix at 1000 beats one at 900. onResult runs before getLocation returns.
        onResult(if (!granted) null else manager.getProviders(false).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
    }
}
