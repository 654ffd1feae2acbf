/*
 * Saves the hobbies string through SloganRepository inside apiRequest and shows the error on an
 * Error result. It calls the view model's refreshHobbies only on Success, and any other result
 * type does nothing.
 */
package app.features.me.listeners

import app.util.request as apiRequest
import app.util.showError
import core.network.api.service.user.SloganRepository
import pub.fury.lib.meta.ApiResult

class SaveHobbiesCoroutine(
    private val viewModel: ProfileEditViewModel,
    private val hobbies: String
) {
    suspend operator fun invoke() {
        val response = apiRequest {
            SloganRepository.getInstance().saveHobbies(this, hobbies)
        }
        if (response is ApiResult.Error) {
            response.error.showError()
        }
        if (response is ApiResult.Success) {
            val data = response.data
            viewModel.refreshHobbies()
        }
    }
}
