/*
 * Checks how the started app opens links through openLink and the home's router. A web URL opens
 * in the fragment tagged "web", with the kept client id and client version appended as query
 * parameters. A route link opens its page with the query passed as fragment arguments. Values are
 * decoded in a way that keeps encoded separators inside the value.
 */
package app.resource.drawable

import android.webkit.WebView
import app.closeStarted
import app.core.AppPrefs
import app.idleUntil
import app.signInAndStart
import app.message.client.info.ClientInfoHolder
import com.bxsk.android.features.home.MainActivity
import core.util.openLink
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

/** The started app's links: web pages learn which client opens them, route links carry their query. */
@RunWith(RobolectricTestRunner::class)
class ClientLinksTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    private fun start(): MainActivity {
        return signInAndStart(backend, 1001L)
    }

    @Test
    fun aWebPageIsToldTheKeptClientId() {
        val main = start()
        // The client id can only be read from the prefs once the client info has loaded.
        idleUntil { ClientInfoHolder.clientInfo != null }
        val id = AppPrefs.prefs().getString("client_id", null)!!
        openLink(main.router, "https://help.example/faq")
        idleUntil { main.supportFragmentManager.findFragmentByTag("web")?.view != null }
        val web = main.supportFragmentManager.findFragmentByTag("web")!!.view as WebView
        // The loaded URL must be the original plus client_id and client_version=1.0, with
        // client_id equal to the id kept in the prefs.
        assertEquals("https://help.example/faq?client_id=$id&client_version=1.0", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aRouteLinkKeepsEncodedSeparatorsInItsArguments() {
        val main = start()
        // %26 and %3D must be decoded within the tag value, not treated as separators, so tag
        // becomes a&b=c and from stays banner.
        openLink(main.router, "profile?tag=a%26b%3Dc&from=banner")
        idleUntil { main.supportFragmentManager.findFragmentByTag("profile") != null }
        val args = main.supportFragmentManager.findFragmentByTag("profile")!!.requireArguments()
        assertEquals("a&b=c", args.getString("tag"))
        assertEquals("banner", args.getString("from"))
    }
}
