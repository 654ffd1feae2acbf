/*
 * Loads the profile for the edit screen and copies it into ProfileEditViewModel fields. request
 * calls ProfileEditInitFetch with the String it supplies, and that fetch asks ProfileRepository
 * for the profile. Only a success result touches the view model, so on failure every field keeps
 * its value.
 */
package app.features.me.listeners

import app.detail.jobs.ProfileRepository
import app.network.ApiResponse
import pub.fury.lib.meta.ApiResult
import app.util.request
import com.bxsk.android.features.me.TitanProfileResp
import com.bxsk.android.features.me.VoiceSloganInfo
import retrofit2.Call

class ProfileEditInitJob(private val viewModel: ProfileEditViewModel) {
    suspend operator fun invoke() {
        val rs = request { text: String ->
            ProfileEditInitFetch(text).invoke()
        }
        if (rs is ApiResult.Success) {
            val resp = rs.data as TitanProfileResp
            val user = resp.userInfo

            viewModel.userInfo.value = user
            viewModel.userInfoRich.value = user.toRich()
            viewModel.authStatus.value = resp.authStatus
            viewModel.nickname.value = user.nickname
            viewModel.photos.value = resp.photos
            viewModel.occupation.value = user.occupation
            // hobbies is assigned directly, unlike the observable fields around it.
            viewModel.hobbies = resp.hobbies
            viewModel.height.value = user.height
            viewModel.emotionQa.value = resp.extras.emotionQa
            viewModel.voiceSlogan.value =
                VoiceSloganInfo(
                    content = user.content,
                    audioUrl = user.audioUrl
                )

            // 初始化用户选择的兴趣爱好
            val userHobbies = user.hobbies?.toMutableList() ?: mutableListOf()
            // 编辑选项中按id比较不在userHobbies里的爱好，也加入到userHobbies
            resp.hobbies?.forEach { hobby ->
                if (userHobbies.firstOrNull { it.id == hobby.id } == null) {
                    // 添加到userHobbies列表中
                    userHobbies.add(hobby)
                }
            }
            // Starts from the user's hobbies, or an empty list if they are null, then appends each
            // option whose id is not yet in the list; for example, user ids [1,3] and options
            // [1,2,3] give [1,3,2].
            viewModel.selectedHobbies.value = userHobbies
        }
    }

    class ProfileEditInitFetch constructor(private val text: String?) {
        suspend operator fun invoke(): Call<ApiResponse<TitanProfileResp>> {
            return ProfileRepository.getRepository().getTitanProfile(text)
        }
    }
}
