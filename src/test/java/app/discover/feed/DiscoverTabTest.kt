package app.discover.feed

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.account.UserSession
import app.idleUntil
import app.util.AppUi
import com.bxsk.android.features.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import stubs.backend.feedState

/** The discover tab of the started app, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DiscoverTabTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    private fun cards(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("discover")?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.feedNickname) != null }
    }.orEmpty()

    @Test
    fun showsTheFeedsAndStoresAThumbUpOnce() {
        AppUi.init(RuntimeEnvironment.getApplication())
        UserSession.signIn(1002, "s-1002")
        backend.state.sessions["s-1002"] = 1002
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.router.navigate("/home@discover")
        idleUntil { cards(main).isNotEmpty() }
        val page = main.supportFragmentManager.findFragmentByTag("discover") as DiscoverRecommendPage
        assertEquals("大伟", cards(main)[0].findViewById<TextView>(R.id.feedNickname).text.toString())
        assertEquals(listOf("大伟", "晓晓", "阿杰", "小雨"), page.viewModel.feeds.value!!.map { it.user.name })

        cards(main)[0].findViewById<android.view.View>(R.id.feedThumbUp).performClick()
        idleUntil { cards(main)[0].findViewById<TextView>(R.id.feedLikeCount).text == "1" }
        cards(main)[0].findViewById<android.view.View>(R.id.feedThumbUp).performClick()
        idleUntil { cards(main)[0].findViewById<TextView>(R.id.feedLikeCount).text == "0" }
        cards(main)[0].findViewById<android.view.View>(R.id.feedThumbUp).performClick()
        idleUntil { cards(main)[0].findViewById<TextView>(R.id.feedLikeCount).text == "1" }
        assertEquals(setOf(1002L), backend.state.feedState.feeds.first { it.userId == 1004L }.thumbUps)
    }
}
