/*
 * Renders a route's name and arguments as plain text in a white TextView, and of builds the page
 * with the route stored under the route key.
 */
package pub.fury.platform.router.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** The plain page of a route whose page lies outside this app: it shows the route and its arguments. */
class RoutePage : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // Lists every argument except the route, sorted by key, one "key = value" line each, so
        // {b=2, a=1} gives "a = 1" then "b = 2".
        val lines = args.keySet().filter { it != ROUTE }.sorted().map { "$it = ${args.get(it)}" }
        return TextView(inflater.context).apply {
            setPadding(48, 48, 48, 48)
            setBackgroundColor(Color.WHITE)
            // Clickable so that touches do not fall through to a page beneath.
            isClickable = true
            text = (listOf(args.getString(ROUTE)) + lines).joinToString("\n")
        }
    }

    companion object {
        const val ROUTE = "route"

        /**
         * Copies args into a new Bundle so the caller's bundle is left unchanged; a route key
         * already in args is overwritten.
         */
        fun of(route: String, args: Bundle = Bundle()): RoutePage =
            RoutePage().apply { arguments = Bundle(args).apply { putAll(bundleOf(ROUTE to route)) } }
    }
}
