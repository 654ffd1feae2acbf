package common.ui.base.action

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import base.core.ui.page.NavigationStack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import base.core.ui.page.listener.NavigationListener
import pub.fury.platform.router.ui.RoutePage

/**
 * The app's one router. Each route the code names opens the page that [Routes] holds for it on
 * the activity that owns this router; a page opened for a result hands it back with [onAction],
 * or gives null when it closes without one.
 * A route `/home@tab/rest` goes to the activity's own [NavigationListener.navigateTo].
 */
open class ChatActionHandler(val activity: FragmentActivity) {
    private val pending = mutableMapOf<Int, (Any?) -> Unit>()
    private var nextRequest = 1

    fun navigate(route: String, args: Map<String, Any?> = emptyMap()) = open(route, args.toBundle(), null)

    fun navigate(route: String, args: Bundle) = open(route, args, null)

    fun openRoute(route: String, args: Bundle? = null) = open(route, args ?: Bundle(), null)

    fun openPage(route: String) = open(route, Bundle(), null)

    fun openModal(route: String, args: Map<String, Any?> = emptyMap()) = open(route, args.toBundle(), null)

    @Suppress("UNCHECKED_CAST")
    fun <R> openForResult(route: String, args: Map<String, Any?> = emptyMap(), onResult: (R?) -> Unit) =
        open(route, args.toBundle(), onResult as (Any?) -> Unit)

    /** Opens [route] for its result and waits for it; null when the page closes without one. */
    suspend fun <R> awaitResult(route: String, args: Map<String, Any?> = emptyMap()): R? =
        withContext(Dispatchers.Main.immediate) {
            suspendCancellableCoroutine { cont -> openForResult<R>(route, args) { if (cont.isActive) cont.resume(it) } }
        }

    /** A page opened by this router is done: its result goes to whoever asked, and it closes. */
    fun onAction(page: Fragment, result: Any?) {
        val callback = page.arguments?.getInt(REQUEST_KEY)?.let { pending.remove(it) }
        if (page is DialogFragment) page.dismissAllowingStateLoss()
        else if (page.isAdded) activity.supportFragmentManager.popBackStack()
        callback?.invoke(result)
    }

    /** Whether [page] was opened for a result, which someone waits for. */
    fun isAwaited(page: Fragment) = page.arguments?.containsKey(REQUEST_KEY) == true

    private fun open(route: String, args: Bundle, onResult: ((Any?) -> Unit)?) {
        val segments = route.trim('/').split('@', '/').filter { it.isNotEmpty() }
        if (segments.firstOrNull() == HOME) {
            // A home route closes the pages opened over the home first.
            activity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            (activity as NavigationListener).navigateTo(segments.drop(1).map { NavigationStack(it, args) })
            return
        }
        val page = Routes.create(segments.joinToString("/"), args)
        if (onResult != null) {
            val request = nextRequest++
            pending[request] = onResult
            page.arguments = (page.arguments ?: Bundle()).apply { putInt(REQUEST_KEY, request) }
            // A page closed without a result (back, a tap outside) gives null.
            page.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) pending.remove(request)?.invoke(null)
            })
        }
        if (page is DialogFragment) {
            page.show(activity.supportFragmentManager, route)
        } else {
            activity.supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, page, route)
                .addToBackStack(route)
                .commitAllowingStateLoss()
        }
    }

    private fun Map<String, Any?>.toBundle(): Bundle = bundleOf(*toList().toTypedArray())

    companion object {
        const val HOME = "home"
        private const val REQUEST_KEY = "router_request"
    }
}

/**
 * The route table: each route the code opens and the page that it opens. A route whose page is
 * not in this app opens the plain page that shows the route and its arguments.
 */
object Routes {
    private val pages = mutableMapOf<String, (Bundle) -> Fragment>()

    fun register(route: String, page: (Bundle) -> Fragment) {
        pages[route] = page
    }

    fun has(route: String): Boolean = route in pages

    fun create(route: String, args: Bundle): Fragment {
        val page = pages[route]?.invoke(args) ?: return RoutePage.of(route, args)
        if (page.arguments == null) page.arguments = args
        return page
    }
}
