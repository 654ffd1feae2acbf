package com.bxsk.android.widget.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.widget.ProgressBar
import app.util.AppUi
import app.util.onMain
import java.util.WeakHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import common.ui.base.action.ChatActionHandler

/** A question with an OK button and, given [show]'s cancelText, a cancel button. */
object ConfirmDialog {
    /**
     * Asks on [handler]'s activity (else the resumed one) and returns true for OK, false for
     * cancel, null when dismissed (a tap outside if [cancelOnTouchOutside], back) or with no activity.
     */
    suspend fun show(
        title: String?,
        message: String?,
        cancelOnTouchOutside: Boolean = true,
        okText: String? = null,
        cancelText: String? = null,
        handler: ChatActionHandler? = null,
    ): Boolean? = withContext(Dispatchers.Main.immediate) {
        val activity = handler?.activity ?: AppUi.activity
        if (activity == null || activity.isFinishing) return@withContext null
        suspendCancellableCoroutine { cont ->
            var answer: Boolean? = null
            val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(okText ?: activity.getString(android.R.string.ok)) { _, _ -> answer = true }
            if (cancelText != null) builder.setNegativeButton(cancelText) { _, _ -> answer = false }
            val dialog = builder.setOnDismissListener { if (cont.isActive) cont.resume(answer) }.create()
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
            dialog.show()
            cont.invokeOnCancellation { onMain { dialog.dismiss() } }
        }
    }
}

/** A spinner that blocks the page while a request runs; one for each activity. */
object LoadingDialog {
    private val shown = WeakHashMap<Activity, Dialog>()

    /** Shows the spinner on [handler]'s activity. Any thread. */
    fun show(handler: ChatActionHandler) = onMain {
        val activity = handler.activity
        if (activity.isFinishing || shown[activity]?.isShowing == true) return@onMain
        shown[activity] = Dialog(activity).apply {
            setContentView(ProgressBar(activity))
            setCancelable(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            show()
        }
    }

    /** Closes the spinner on [handler]'s activity, if one is shown. Any thread. */
    fun dismiss(handler: ChatActionHandler) = onMain { shown.remove(handler.activity)?.dismiss() }
}
