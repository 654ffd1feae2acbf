package base.core.ui.page.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import common.ui.base.action.ChatActionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pub.fury.platform.router.ui.RouterActivity

/** A page of the app: shows its layout and reaches the router of its activity. */
abstract class BaseListFragment : Fragment() {
    open val layoutId: Int get() = getLayoutResId()

    open fun getLayoutResId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    /** Pages that cache their views drop them here when the view goes. */
    open fun clearViewCache() {}

    fun navigator(): ChatActionHandler = (requireActivity() as RouterActivity).router

    /** Runs [block] while the page's view lives. */
    fun launchPage(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)

    /** Runs [block] while the page lives. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch(block = block)
}
