/*
 * Fetches the check-in detail through SigInRepository, using the String that request supplies, and
 * stores it in the view model's _sigInDetail. A result that is not a success leaves the stored
 * detail unchanged.
 */
package app.features.me.listeners

import app.network.ApiResponse
import pub.fury.lib.meta.ApiResult
import app.sigin.SigInRepository
import app.util.request
import pub.fury.im.features.playground.CheckInDetailResp
import retrofit2.Call

class UserSigInDataJob(private val viewModel: UserViewModel) {
    suspend operator fun invoke() {
        val rs = request { text: String ->
            UserSigInDataFetch(text).invoke()
        }

        if (rs is ApiResult.Success) {
            val resp = rs.data as CheckInDetailResp

            viewModel._sigInDetail.value = resp

        }
    }

    class UserSigInDataFetch constructor(private val text: String?) {
        suspend operator fun invoke(): Call<ApiResponse<CheckInDetailResp>> {
            return SigInRepository.getRepository().getCheckInDetail(text)
        }
    }
}
