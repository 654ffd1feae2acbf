/*
 * A dialog route whose positive button reports true to the hosting activity's router. Cancel just
 * closes it without an answer.
 */
package app.chat.page

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.R
import pub.fury.platform.router.ui.RouterActivity

/** The `openNotice` route: asks to turn notifications on; agreeing gives true. */
class NoticePromptDialog : DialogFragment() {
    /**
     * The host must be a RouterActivity; otherwise the cast throws when the button is tapped.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.notice_prompt)
            .setPositiveButton(R.string.notice_prompt_open) { _, _ -> (requireActivity() as RouterActivity).router.onAction(this, true) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
