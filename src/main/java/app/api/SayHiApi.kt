package app.api

import app.network.ApiProvider
import app.network.ApiResponse
import app.track.source.SourceTag
import app.util.request
import pub.fury.lib.meta.ApiResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Say hi to one user. */
interface SayHiApi {
    @FormUrlEncoded
    @POST("sns/titan/sayhi")
    fun sayHi(
        @Field("sid") sid: String,
        @Field("user_id") userId: Long,
        @Field("lat") lat: String?,
        @Field("lng") lng: String?,
        @Field("source") source: String,
    ): Call<ApiResponse<Unit?>>

    companion object {
        suspend fun get(): SayHiApi = ApiProvider.DEFAULT.service(SayHiApi::class.java)
    }
}

/** Greets [userId] (with where the user is, when known) from the page [source] names. */
suspend fun sayHiRequest(userId: Long, lat: String?, lng: String?, source: SourceTag): ApiResult<Unit?> =
    request { sid -> SayHiApi.get().sayHi(sid, userId, lat, lng, source.source) }
