/*
 * Wraps ProfileApi calls for profile edits. Every method except saveHobbies goes through request,
 * whose block receives the session sid. saveHobbies instead returns the raw Retrofit Call for the
 * caller to execute. A single shared instance is reached through getInstance.
 */
package core.network.api.service.user

import app.detail.jobs.ProfileApi
import app.network.ApiResponse
import app.util.request
import com.bxsk.android.features.me.EmotionQa
import pub.fury.lib.meta.ApiResult
import retrofit2.Call

/** Saves the profile, the hobbies and the emotion Q&A. A given sid is used as is; a null one means the session's. */
class SloganRepository {
    suspend fun saveHobbies(sid: String, hobbies: String): Call<ApiResponse<Unit?>> = ProfileApi.get().saveHobbies(sid, hobbies)

    suspend fun getEmotionQA(sid: String?): ApiResult<List<EmotionQa>> = request { ProfileApi.get().emotionQa(sid ?: it) }

    /**
     * The answers go as one string joined by newlines: ["a","b"] is sent as "a\nb", and an empty
     * list sends an empty string.
     */
    suspend fun saveEmotionQA(answers: List<String>): ApiResult<Unit?> =
        request { ProfileApi.get().saveEmotionQa(it, answers.joinToString("\n")) }

    suspend fun updateProfile(
        sid: String?, nickname: String?, gender: Int, city: String?, signature: String?, avatar: String?, height: String?,
        weight: String?, hometown: String?, occupation: String?, education: String?, annualIncome: String?, astrology: String?,
        birthday: String?, hobbies: String?, emotionStatus: String?
    ): ApiResult<Unit?> = request {
        ProfileApi.get().updateProfile(sid ?: it, nickname, gender, city, signature, avatar, height, weight, hometown, occupation,
            education, annualIncome, astrology, birthday, hobbies, emotionStatus)
    }

    companion object {
        /**
         * Created eagerly along with the companion object.
         */
        private val instance = SloganRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
