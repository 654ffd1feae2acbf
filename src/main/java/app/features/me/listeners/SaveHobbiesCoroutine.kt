package app.features.me.listeners

import app.lib.android.core.base.ktx.apiRequest
import app.lib.android.core.base.ktx.showToast
import core.network.api.service.user.SloganRepository
import core.network.response.model.ApiResult

class SaveHobbiesCoroutine(
    private val viewModel: ProfileEditViewModel,
    private val hobbies: String
) {
    suspend operator fun invoke() {
        val response = apiRequest {
            SloganRepository.getInstance().saveHobbies(this, hobbies)
        }
        // A failure is shown as a toast; hobbies are reloaded only after a successful save.
        if (response is ApiResult.Error) {
            response.error.showToast()
        }
        if (response is ApiResult.Success) {
            val data = response.data
            viewModel.refreshHobbies()
        }
    }
}
