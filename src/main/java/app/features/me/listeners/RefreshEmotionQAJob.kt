package app.features.me.listeners

import app.detail.jobs.ProfileRepository
import app.network.ApiResponse
import pub.fury.lib.meta.ApiResult
import app.util.request
import com.bxsk.android.features.me.TitanProfileResp
import retrofit2.Call

class RefreshEmotionQAJob(
    private val viewModel: ProfileEditViewModel
) {
    suspend operator fun invoke() {
        val rs = request { text: String ->
            RefreshEmotionQAFetch(text).invoke()
        }
        // Only a Success result has any effect.
        if (rs is ApiResult.Success) {
            val resp = rs.data as TitanProfileResp
            // Only the emotion Q&A is copied from the fetched profile; every other view model field
            // stays as it was.
            viewModel.emotionQa.value = resp.extras.emotionQa
        }

    }

    class RefreshEmotionQAFetch constructor(private val text: String?) {
        suspend operator fun invoke(): Call<ApiResponse<TitanProfileResp>> {
            return ProfileRepository.getRepository().getTitanProfile(text)
        }
    }
}
