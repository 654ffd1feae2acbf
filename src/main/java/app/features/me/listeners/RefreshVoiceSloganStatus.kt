/*
 * Requests the user's voice slogan and, on success, writes its slogan text and a VoiceSloganInfo
 * built from the returned user info into the ProfileEditViewModel. Any other result leaves both
 * values untouched.
 */
package app.features.me.listeners

import app.detail.jobs.ProfileRepository
import app.util.request as apiRequest
import com.bxsk.android.features.me.VoiceSloganInfo
import pub.fury.lib.meta.ApiResult

class RefreshVoiceSloganStatus(private val viewModel: ProfileEditViewModel) {
    suspend operator fun invoke() {
        when (val result = apiRequest {
            ProfileRepository.getInstance().fetchVoiceSlogan(this)
        }) {
            is ApiResult.Success -> {
                result.data.slogan.text.also { viewModel.sloganText.value = it }
                result.data.userInfo.also {
                    viewModel.voiceSlogan.value = VoiceSloganInfo(it.cloudUrl, it.slogan)
                }
            }
            else -> {}
        }
    }
}
