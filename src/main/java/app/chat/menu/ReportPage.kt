package app.chat.menu

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import android.widget.TextView
import app.detail.jobs.ReportImageUploadJob
import app.detail.jobs.ReportUserViewModel
import androidx.lifecycle.lifecycleScope
import app.R
import app.api.ChatUserApi
import app.util.request
import app.util.showError
import app.util.showToast
import common.ui.base.action.ChatActionHandler
import kotlinx.coroutines.launch
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.router.ui.RouterActivity

/** The `report` route: the reasons to report the user `user_id` (`name`); the one picked is sent with the uploaded evidence, and goes back. */
class ReportPage : DialogFragment() {
    val evidenceModel: ReportUserViewModel by viewModels()
    val evidence by lazy { TextView(requireContext()).apply { id = R.id.reportEvidence; setPadding(48, 0, 48, 0) } }
    private val router get() = (requireActivity() as RouterActivity).router

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val reasons = resources.getStringArray(R.array.report_reasons)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.report_title, args.getString("name")))
            .setSingleChoiceItems(reasons, -1) { _, which -> send(args.getLong("user_id"), reasons[which]) }
            .setView(evidence)
            .setNeutralButton("上传图片", null)
            .create()
        // Evidence pictures: picked, compressed and uploaded one by one; the dialog stays open.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                router.openForResult<String>("pickPhoto") { path ->
                    if (path != null) lifecycleScope.launch { ReportImageUploadJob(evidenceModel, path, requireContext().applicationContext)() }
                }
            }
        }
        evidenceModel.items.observe(this) { items ->
            evidence.text = items.joinToString("\n") { it.error ?: if (it.uploading) "上传中…" else "已上传" }
        }
        return dialog
    }

    private fun send(userId: Long, reason: String) = lifecycleScope.launch {
        val images = evidenceModel.images.values.map { it.url }.filter { it.isNotEmpty() }.joinToString(",")
        when (val sent = request { sid -> ChatUserApi.get().report(sid, userId, reason, images) }) {
            is ApiResult.Error -> sent.error.showError()
            is ApiResult.Success -> {
                showToast(R.string.report_success)
                (requireActivity() as RouterActivity).router.onAction(this@ReportPage, reason)
            }
        }
    }

    companion object {
        fun open(router: ChatActionHandler, name: String, userId: Long) =
            router.navigate("report", mapOf("name" to name, "user_id" to userId))
    }
}
