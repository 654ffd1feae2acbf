package core.app.base.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import common.ui.base.action.ChatActionHandler
import pub.fury.platform.router.ui.RouterActivity

/** A dialog page: shows its layout under its style and hands its choice to the router. */
abstract class BaseDialogFragment : DialogFragment() {
    abstract fun getLayoutResId(): Int

    open fun getStyleResId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getStyleResId() != 0) setStyle(STYLE_NORMAL, getStyleResId())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    /** Dialogs that cache their views drop them here when the view goes. */
    open fun clearViewCache() {}

    fun getActionHandler(): ChatActionHandler = (requireActivity() as RouterActivity).router
}
