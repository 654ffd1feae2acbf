package app.discover.feed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.idleUntil
import app.signInAndStart
import com.bxsk.android.features.home.MainActivity
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

/** Signs [userId] in and starts the app on its discover tab, its feeds shown. */
fun startDiscover(backend: Backend, userId: Long): MainActivity {
    val main = signInAndStart(backend, userId)
    main.router.navigate("/home@discover")
    idleUntil { cards(main).isNotEmpty() }
    return main
}

/** The discover page of the started app. */
fun discover(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("discover") as DiscoverRecommendPage

/** The feed cards shown, from the top. */
fun cards(main: MainActivity): List<View> = main.supportFragmentManager.findFragmentByTag("discover")?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.let { list ->
    (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.feedNickname) != null }
}.orEmpty()

/** The card of the feed by [nickname], the list scrolled down until it shows. */
fun card(main: MainActivity, nickname: String): View {
    val list = discover(main).requireView().findViewById<RecyclerView>(R.id.recyclerView)
    fun shown() = cards(main).firstOrNull { it.findViewById<TextView>(R.id.feedNickname).text == nickname }
    idleUntil { shown() != null || run { list.scrollBy(0, 100); false } }
    return shown()!!
}

/** Waits for the page the router opened last on [route], with its view. */
inline fun <reified T : Fragment> opened(main: MainActivity, route: String): T {
    idleUntil { (main.supportFragmentManager.findFragmentByTag(route) as? T)?.isResumed == true }
    return main.supportFragmentManager.findFragmentByTag(route) as T
}

/** Answers the system picker the app started with the files [uris]. */
fun answerPicker(main: MainActivity, vararg uris: Uri) {
    idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
    val picker = shadowOf(main).nextStartedActivityForResult
    val data = Intent().setData(uris.first())
    if (uris.size > 1) data.clipData = android.content.ClipData.newRawUri("", uris.first()).apply { uris.drop(1).forEach { addItem(android.content.ClipData.Item(it)) } }
    shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, data)
}
