package pub.fury.platform.router.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * The `singlePicker` route: picks one of the `list` argument (strings), starting at
 * `default_index`; the pick goes back to the caller, a dismissal gives null.
 */
class SinglePickerDialog : DialogFragment() {
    private val router get() = (requireActivity() as RouterActivity).router

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val list = when (val items = args.get("list")) {
            is Array<*> -> items.map { it.toString() }
            is Collection<*> -> items.map { it.toString() }
            else -> emptyList()
        }
        return AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(list.toTypedArray(), args.getInt("default_index", -1)) { _, which ->
                router.onAction(this, list[which])
            }
            .create()
    }
}
