/*
 * Sends an invite to one user. It shows a loading dialog on the page's dialog host and calls the
 * invite endpoint with the session id from the request helper. It then dismisses the dialog in
 * both outcomes, showing a success toast or the error toast.
 */
package app.party.session

import app.R
import app.user.UserApi
import pub.fury.lib.meta.ApiResult
import app.util.showToast
import app.util.request as apiRequest
import app.util.showError as toastFailure
import com.bxsk.android.widget.dialog.LoadingDialog

class AvatarMenuSendJob(
    private val page: PartySessionPage,
    private val userId: Long
) {

    suspend operator fun invoke() {
                    LoadingDialog.show(page.dialogHost())
                    // The request helper passes the session id into the lambda and returns the
                    // outcome as an ApiResult, which the when below splits into success and error.
                    val result =
                        apiRequest { sid ->
                            UserApi.getApi().sendInvite(sid, userId)
                        }
                when (result) {
                    is ApiResult.Success -> {
                        LoadingDialog.dismiss(page.dialogHost())
                        // When context is null, the success toast is skipped.
                        page.context?.let { showToast(R.string.invite_sent) }
                    }
                    is ApiResult.Error -> {
                        val failure = result.error
                        LoadingDialog.dismiss(page.dialogHost())
                        failure.toastFailure()
                    }
                }
    }
}
