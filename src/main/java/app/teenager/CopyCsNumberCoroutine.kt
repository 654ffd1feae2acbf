/*
 * Shows a confirm dialog holding csNumber and, only when the user confirms, copies csNumber to the
 * clipboard and shows a success toast.
 */
package app.teenager

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.R
import com.bxsk.android.widget.dialog.ConfirmDialog
import app.util.showToast

/**
 * Body of the coroutine launched by TeenagerInterceptPage.showCopyCSNumberDialog,
 * written as a suspend function.
 */
internal suspend fun TeenagerInterceptPage.copyCsNumber() {
  // A null or false result from show counts as not confirmed, so nothing is copied.
  val isConfirmed =
    ConfirmDialog
      .show(
        title = getString(R.string.quick_customer_contact),
        message = csNumber,
        cancelOnTouchOutside = true,
        cancelText = getString(android.R.string.cancel),
        okText = getString(R.string.copied)
      ) == true
  if (isConfirmed) {
    // Without a context or clipboard service the function returns silently, skipping copy and
    // toast.
    val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    // csNumber serves as both the clip label and its text.
    cm.setPrimaryClip(ClipData.newPlainText(csNumber, csNumber))
    showToast(R.string.copied_success)
  }
}
