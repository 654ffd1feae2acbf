/*
 * Starts MainActivity signed in against the shared in-process Backend and drives its router three
 * ways. The first is a home route whose @ suffix picks a tab, the second is a picker opened for a
 * result, and the third is a named route with arguments that is shown as a fragment. After each
 * step the test idles the main looper so that the navigation, the dialog or the fragment
 * transaction takes effect before it asserts.
 */
package com.bxsk.android.features.home

import android.app.AlertDialog
import android.os.Looper
import android.widget.TextView
import app.R
import app.account.UserSession
import app.util.AppUi
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend

/** The router of the started app: home routes, a route's result, and a route outside the app. */
@RunWith(RobolectricTestRunner::class)
class RouterTest {
    /**
     * Resets the shared backend to its seeds and publishes its URL as app.api.base before any
     * activity is built.
     */
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @Test
    fun opensEachKindOfRoute() {
        AppUi.init(RuntimeEnvironment.getApplication())
        UserSession.signIn(1002L, "signed-in")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        main.router.navigate("/home@me")
        shadowOf(Looper.getMainLooper()).idle()
        // /home@me selects the tab at index 2, the third tab.
        assertEquals(2, main.findViewById<TabLayout>(R.id.homeTabs)!!.selectedTabPosition)

        var picked: String? = null
        // singlePicker receives the item list and the index selected at first, and the callback
        // receives the picked string.
        main.router.openForResult<String>("singlePicker", mapOf("list" to arrayOf("白羊座", "金牛座"), "default_index" to 0)) {
            picked = it
        }
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1L) }
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking position 1 in the dialog's list returns the second item.
        assertEquals("金牛座", picked)

        main.router.navigate("astrologyMatch", mapOf("userId" to 1001L))
        shadowOf(Looper.getMainLooper()).idle()
        // The page is added with the route name as its tag, and its view is a TextView that lists
        // the route followed by each argument as name = value.
        val page = main.supportFragmentManager.findFragmentByTag("astrologyMatch")!!.requireView() as TextView
        assertEquals("astrologyMatch\nuserId = 1001", page.text.toString())
    }
}
