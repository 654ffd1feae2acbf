package app.chat.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.R
import app.api.ChatUserApi
import app.message.sender.sendWeChatReq
import app.message.sender.sendWeChatResp
import app.util.request
import app.util.showError
import app.util.showToast
import common.ui.base.action.ChatActionHandler
import im.Im
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pub.fury.im.domain.entity.EChat
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.router.ui.RouterActivity
import java.io.File

private val DialogFragment.router: ChatActionHandler get() = (requireActivity() as RouterActivity).router

/** An input dialog whose OK runs [onOk] with the text and stays open until [onOk] closes it. */
private fun DialogFragment.inputDialog(title: String, text: String?, onOk: (String) -> Unit): Dialog {
    val input = EditText(requireContext()).apply { id = R.id.dialogInput; setText(text) }
    val dialog = AlertDialog.Builder(requireContext()).setTitle(title).setView(input)
        .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create()
    dialog.setOnShowListener {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { onOk(input.text.toString().trim()) }
    }
    return dialog
}

/** The `callTypeSelect` route: voice or video; the choice goes back as a Boolean, TRUE for video. */
class CallTypeSelectDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.call_voice), getString(R.string.call_video))) { _, which -> router.onAction(this, which == 1) }
            .create()
}

/**
 * The `modifyUserRemark` route: the remark of the user `set_to_user_id`, starting from
 * `current_user_remark`; the remark saved goes back (an empty one clears it).
 */
class RemarkDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return inputDialog(getString(R.string.menu_remark), args.getString("current_user_remark")) { remark ->
            lifecycleScope.launch {
                when (val saved = request { sid -> ChatUserApi.get().remark(sid, args.getLong("set_to_user_id"), remark) }) {
                    is ApiResult.Error -> saved.error.showError()
                    is ApiResult.Success -> {
                        Im.chats().refresh()
                        router.onAction(this@RemarkDialog, remark)
                    }
                }
            }
        }
    }
}

/**
 * The `exWeChat` route: the user's WeChat id, sent to the chat `chat` as an exchange request, or,
 * with `isConfirm`, as the answer to the request `messageId`. The id sent goes back.
 */
class ExWeChatDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val confirm = args.getBoolean("isConfirm")
        val chat = args.getParcelable<EChat>("chat")!!
        return inputDialog(getString(if (confirm) R.string.ex_wechat_confirm else R.string.ex_wechat_request), null) { wechat ->
            if (wechat.isEmpty()) return@inputDialog showToast(R.string.ex_wechat_empty)
            lifecycleScope.launch {
                val onResult = { sent: ApiResult<*> ->
                    if (sent is ApiResult.Error) sent.error.showError() else {
                        showToast(R.string.ex_wechat_sent)
                        router.onAction(this@ExWeChatDialog, wechat)
                    }
                }
                if (confirm) sendWeChatResp(args.getLong("messageId"), wechat, chat, onResult) else sendWeChatReq(wechat, chat, onResult)
            }
        }
    }
}

/**
 * The `pickPhoto` route, with no screen of its own: the system's picker, then the photo picked,
 * copied into the cache; its path goes back (null when none was picked or it can't be read).
 */
class PhotoPickerPage : DialogFragment() {
    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> lifecycleScope.launch { done(uri) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = false
        if (savedInstanceState == null) picker.launch("image/*")
    }

    private suspend fun done(uri: Uri?) {
        val context = requireContext().applicationContext
        val path = uri?.let {
            withContext(Dispatchers.IO) {
                runCatching {
                    val file = File(context.cacheDir, "picked_${System.currentTimeMillis()}")
                    context.contentResolver.openInputStream(it)!!.use { input -> file.outputStream().use { out -> input.copyTo(out) } }
                    file.path
                }.getOrNull()
            }
        }
        router.onAction(this, path)
    }
}
