/*
 * Declares Retrofit form-POST endpoints for the user's own profile, voice slogan, hobbies, emotion
 * answers and slogan. It also declares a repository that hands out calls for two of them.
 * ProfileApi.get() asks ApiProvider.DEFAULT for the service each time it is called.
 * ProfileRepository returns Call objects without running them, so callers must execute or enqueue
 * them. The repository is one shared instance, reachable through either companion accessor.
 */
package app.detail.jobs

import app.network.ApiProvider
import app.network.ApiResponse
import com.bxsk.android.features.me.EmotionQa
import com.bxsk.android.features.me.TitanProfileResp
import com.bxsk.android.features.me.VoiceSloganResp
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The backend's own-profile endpoints (profile edit page). */
interface ProfileApi {
    @FormUrlEncoded
    @POST("user/titan/profile")
    fun profile(@Field("sid") sid: String): Call<ApiResponse<TitanProfileResp>>

    @FormUrlEncoded
    @POST("user/titan/voice_slogan")
    fun voiceSlogan(@Field("sid") sid: String): Call<ApiResponse<VoiceSloganResp>>

    @FormUrlEncoded
    @POST("user/titan/hobbies/save")
    fun saveHobbies(@Field("sid") sid: String, @Field("hobbies") hobbies: String): Call<ApiResponse<Unit?>>

    /**
     * Every field is form-encoded, and Retrofit leaves a field with a null value out of the body,
     * so only the non-null profile fields are sent. Gender is an Int, so it is always sent.
     */
    @FormUrlEncoded
    @POST("user/titan/profile/update")
    fun updateProfile(
        @Field("sid") sid: String, @Field("nickname") nickname: String?, @Field("gender") gender: Int,
        @Field("city") city: String?, @Field("signature") signature: String?, @Field("avatar") avatar: String?,
        @Field("height") height: String?, @Field("weight") weight: String?, @Field("hometown") hometown: String?,
        @Field("occupation") occupation: String?, @Field("education") education: String?,
        @Field("annual_income") annualIncome: String?, @Field("astrology") astrology: String?, @Field("birthday") birthday: String?,
        @Field("hobbies") hobbies: String?, @Field("emotion_status") emotionStatus: String?
    ): Call<ApiResponse<Unit?>>

    @FormUrlEncoded
    @POST("user/titan/emotion_qa")
    fun emotionQa(@Field("sid") sid: String): Call<ApiResponse<List<EmotionQa>>>

    @FormUrlEncoded
    @POST("user/titan/emotion_qa/save")
    fun saveEmotionQa(@Field("sid") sid: String, @Field("answers") answers: String): Call<ApiResponse<Unit?>>

    @FormUrlEncoded
    @POST("user/titan/slogan/modify")
    fun modifySlogan(@Field("sid") sid: String, @Field("slogan") slogan: String): Call<ApiResponse<Unit?>>

    companion object {
        suspend fun get(): ProfileApi = ApiProvider.DEFAULT.service(ProfileApi::class.java)
    }
}

/** The own profile and its voice slogan. */
class ProfileRepository {
    /**
     * A null sid is sent as an empty sid field rather than left out of the request.
     */
    suspend fun getTitanProfile(sid: String?): Call<ApiResponse<TitanProfileResp>> = ProfileApi.get().profile(sid.orEmpty())

    suspend fun fetchVoiceSlogan(sid: String): Call<ApiResponse<VoiceSloganResp>> = ProfileApi.get().voiceSlogan(sid)

    companion object {
        // Created once when the companion loads; getRepository and getInstance both return this
        // same object.
        private val repository = ProfileRepository()

        @JvmStatic
        fun getRepository() = repository

        @JvmStatic
        fun getInstance() = repository
    }
}
