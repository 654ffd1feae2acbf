package app.core.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Runs [block] for as long as the page's view lives. */
fun Fragment.launchSafely(block: suspend () -> Unit) {
    viewLifecycleOwner.lifecycleScope.launch { block() }
}
