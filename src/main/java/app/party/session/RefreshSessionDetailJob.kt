/*
 * Refreshes the party detail through the page's view model. If the request fails with
 * ChatInvalidFailure, it shows that failure's message, waits one second and then closes the page
 * on the UI thread. Success and any other failure leave the page unchanged.
 */
package app.party.session

import pub.fury.lib.meta.ApiResult
import app.util.showToast
import kotlinx.coroutines.delay
import app.util.request
import pub.fury.im.imsdk.impl.ChatInvalidFailure
import pub.fury.im.imsdk.session.party.PartyInfo

class RefreshSessionDetailJob(private val page: PartySessionPage) {

    suspend operator fun invoke() {
                    val vm = page.getVM()
                    // The cast throws ClassCastException when the page's session info is not a
                    // PartyInfo.
                    val info = page.sessionInfo() as PartyInfo
                    val result =
                        request {
                            vm.fetchPartyDetail(info)
                        }
                    when (result) {
                        is ApiResult.Success -> {
                            /* pass */
                        }
                        is ApiResult.Error -> {
                            val failure = result.error
                            if (failure is ChatInvalidFailure) {
                                showToast(failure.msg)
                                // The one-second delay keeps the page open while the toast is
                                // showing.
                                delay(1000)
                                page.launchOnUi { page.close() }
                            }
                        }
                    }
    }
}
