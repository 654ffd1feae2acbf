/*
 * Declares the Retrofit form-POST endpoints for matching, match history, broadcasts, likes,
 * recommendations, city users, radar and scene logging, each returning a Call wrapping an
 * ApiResponse. Callers get the implementation through getApi, which waits for the shared
 * ApiProvider to become ready, builds the Retrofit proxy once and caches it for later calls. Each
 * method sends sid plus its own form fields, and coordinates go as strings.
 */
package app.match

import app.network.ApiProvider
import app.network.ApiResponse
import com.bxsk.android.features.match.HumanMatchResp
import com.bxsk.android.features.match.MatchHistoryResp
import com.bxsk.android.features.match.MatchLikeResp
import com.bxsk.android.features.match.MatchUserResp
import com.bxsk.android.features.match.VideoMatchDanmuListResp
import com.bxsk.android.features.match.VoiceMatchDanmuListResp
import com.bxsk.android.features.session.chat.callrecord.CallRecordListResp
import kotlinx.coroutines.delay
import pub.fury.im.features.user.CityUserInfoPageResp
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MatchApi {
    @FormUrlEncoded
    @POST("sns/titan/match")
    fun fetchMatch(
        @Field("sid") sid: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("number_of_times") numberOfTimes: Int,
        @Field("token") token: String
    ): Call<ApiResponse<MatchUserResp>>

    /**
     * Takes the same fields as fetchMatch but posts to the video match path.
     */
    @FormUrlEncoded
    @POST("sns/titan/match_video")
    fun fetchVideoMatch(
        @Field("sid") sid: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("number_of_times") numberOfTimes: Int,
        @Field("token") token: String
    ): Call<ApiResponse<MatchUserResp>>

    @FormUrlEncoded
    @POST("sns/titan/match_history")
    fun fetchMatchHistory(
        @Field("sid") sid: String,
        @Field("page") page: Int,
        @Field("type") type: String
    ): Call<ApiResponse<MatchHistoryResp>>

    /**
     * Posts the same path and fields as fetchMatchHistory; the two differ only in name.
     */
    @FormUrlEncoded
    @POST("sns/titan/match_history")
    fun loadMatchHistory(
        @Field("sid") sid: String,
        @Field("page") page: Int,
        @Field("type") type: String
    ): Call<ApiResponse<MatchHistoryResp>>

    /**
     * Only sid is sent; the reply parses as VoiceMatchDanmuListResp.
     */
    @FormUrlEncoded
    @POST("sns/titan/match_broadcast")
    fun fetchBroadcast(
        @Field("sid") sid: String
    ): Call<ApiResponse<VoiceMatchDanmuListResp>>

    @FormUrlEncoded
    @POST("sns/titan/match_video_broadcast")
    fun fetchVideoBroadcast(
        @Field("sid") sid: String
    ): Call<ApiResponse<VideoMatchDanmuListResp>>

    @FormUrlEncoded
    @POST("sns/titan/like_list")
    fun fetchLikeList(
        @Field("sid") sid: String,
        @Field("page") page: Int,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String
    ): Call<ApiResponse<MatchLikeResp>>

    @FormUrlEncoded
    @POST("sns/titan/recommend")
    fun fetchRecommend(
        @Field("sid") sid: String,
        @Field("page") page: Int,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String
    ): Call<ApiResponse<CityUserInfoPageResp>>

    @FormUrlEncoded
    @POST("sns/titan/city")
    fun fetchCityUsers(
        @Field("sid") sid: String,
        @Field("page") page: Int,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String
    ): Call<ApiResponse<CityUserInfoPageResp>>

    /**
     * Same city path and fields as fetchCityUsers, but the reply body is parsed as HumanMatchResp
     * instead of CityUserInfoPageResp.
     */
    @FormUrlEncoded
    @POST("sns/titan/city")
    fun fetchHumanMatchCity(
        @Field("sid") sid: String,
        @Field("page") page: Int,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String
    ): Call<ApiResponse<HumanMatchResp>>

    /**
     * distance is sent as a string form field alongside the coordinates; no page field is sent.
     */
    @FormUrlEncoded
    @POST("sns/titan/radar")
    fun fetchRadar(
        @Field("sid") sid: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("distance") distance: String
    ): Call<ApiResponse<CityUserInfoPageResp>>

    /**
     * Reports an action for a named scene; the reply is parsed as CallRecordListResp.
     */
    @FormUrlEncoded
    @POST("other/scene_log")
    fun reportSceneLog(
        @Field("sid") sid: String,
        @Field("action") action: String,
        @Field("scene_name") sceneName: String
    ): Call<ApiResponse<CallRecordListResp>>

    companion object {
        // Cached proxy; null until getApi first finds the provider ready.
        private var instance: MatchApi? = null

        suspend fun getApi(): MatchApi {
            // A cached instance returns immediately without touching the provider.
            instance?.let { return it }
            val provider = ApiProvider.DEFAULT
            // Poll until the shared provider is ready, then create the API once
            while (true) {
                if (provider.isReady) {
                    return provider.retrofit().create(MatchApi::class.java).also {
                        instance = it
                    }
                }
                // Suspends 50 ms between checks, so the coroutine yields instead of blocking; a
                // provider that never becomes ready keeps it looping until the coroutine is
                // cancelled.
                delay(50)
            }
        }
    }
}
