/*
 * Reports a user from the party session. It shows a loading dialog on the page's dialog host and
 * sends the report with the current party id and the target user id. It then dismisses the dialog
 * and shows a success toast or the error toast.
 */
package app.party.session

import app.R
import app.user.UserApi
import pub.fury.lib.meta.ApiResult
import app.util.showToast
import app.util.request as apiRequest
import app.util.showError as toastFailure
import com.bxsk.android.widget.dialog.LoadingDialog

class AvatarMenuReportJob(
    private val page: PartySessionPage,
    private val userId: Long
) {

    suspend operator fun invoke() {
                    LoadingDialog.show(page.dialogHost())
                    val partyId = page.partyId()
                    val result =
                        apiRequest { sid ->
                            UserApi.getApi().report(
                                sid, partyId, userId
                            )
                        }
                when (result) {
                    is ApiResult.Success -> {
                        // The dialog is dismissed in both branches before any toast, so it closes
                        // whether the report succeeds or fails.
                        LoadingDialog.dismiss(page.dialogHost())
                        showToast(R.string.report_success)
                    }
                    is ApiResult.Error -> {
                        val failure = result.error
                        LoadingDialog.dismiss(page.dialogHost())
                        failure.toastFailure()
                    }
                }
    }
}
