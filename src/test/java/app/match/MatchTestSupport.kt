/*
 * Gives the match tests a way to start the app as a chosen user at a chosen device location, open
 * a route, and read the page that ends up on top. startAt fakes the location with Robolectric
 * shadows before sign-in. It then navigates and waits for the top fragment's view. topPage and
 * rows read the fragment manager's last fragment, so they reflect whatever page is showing at the
 * moment they are called.
 */
package app.match

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.R
import app.idleUntil
import app.signInAndStart
import com.bxsk.android.features.home.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

/** Signs in [userId] where the device says it is ([lat], [lng]), starts the app and opens [route]. */
fun startAt(backend: Backend, userId: Long, route: String, lat: Double = 31.2304, lng: Double = 121.4737): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    // Location permissions are granted before the fake fix is set, so the app can read it when the
    // page asks.
    shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
        Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = 1 })
    val main = signInAndStart(backend, userId)
    main.router.navigate(route)
    idleUntil { topPage(main).view != null }
    return main
}

/**
 * The last fragment in the manager's list is taken as the page on top. last() throws if no
 * fragment is added yet.
 */
fun topPage(main: MainActivity): Fragment = main.supportFragmentManager.fragments.last()

/** The rows of the open match list, by the name they show. */
fun rows(main: MainActivity): Map<String, View> = (topPage(main).view?.findViewById<LinearLayout>(R.id.matchList))?.let { list ->
    (0 until list.childCount).map { list.getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.matchUserName).text.toString() }
}.orEmpty()
