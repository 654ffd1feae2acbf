package app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.account.UserSession
import app.util.AppUi
import com.bxsk.android.features.home.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.Backend
import java.time.Duration

/** Runs the main looper, its clock going on, until [done], while the backend stand-in answers on other threads. */
fun idleUntil(done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}

/** The view tree under [view], one view a line: class, id, text, hidden. */
fun viewTree(view: View, depth: Int = 0): String {
    val text = (view as? android.widget.TextView)?.text?.let { " \"$it\"" } ?: ""
    val id = if (view.id > 0) " #" + view.resources.getResourceEntryName(view.id) else ""
    val line = "  ".repeat(depth) + view.javaClass.simpleName + id + text + if (view.visibility == View.VISIBLE) "" else " (hidden)"
    val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).map { viewTree(g.getChildAt(it), depth + 1) } }
    return (listOf(line) + children.orEmpty()).joinToString("\n")
}

/** Signs [userId] in (with a session the backend stand-in knows) and starts the app. */
fun signInAndStart(backend: Backend, userId: Long): MainActivity {
    AppUi.init(RuntimeEnvironment.getApplication())
    UserSession.signIn(userId, "s-$userId")
    backend.state.sessions["s-$userId"] = userId
    return startMain().get()
}

private val started = mutableListOf<ActivityController<MainActivity>>()

/** Starts the app (created and resumed), to be closed by [closeStarted]. */
fun startMain(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }

/**
 * Closes the apps started since the last call; a class with more than one test calls it after each.
 * An app left open goes on (the IM poller, the requests its pages wait for), and the answers reach
 * its views while Robolectric makes the next test's environment, where Glide fails on them.
 */
fun closeStarted() {
    started.forEach { it.close() }
    started.clear()
}
