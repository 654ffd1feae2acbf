package com.bxsk.android.features.home.recommend

import app.network.ApiProvider
import app.network.ApiResponse
import app.util.request
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** A user near the signed-in one. */
class NearbyUser(val userId: Long, val nickname: String)

/** Users near a position, and a greeting to many at once. */
object RecommendRepository {
    /** The users the backend recommends near [lat], [lng]; null when the request fails. */
    suspend fun nearbyUsers(lat: String, lng: String): List<NearbyUser>? =
        request { sid -> api().nearby(sid, lat, lng) }.getOrNull()

    /** Says hi to each of [users]; the backend opens a chat with each. */
    suspend fun sayHi(users: List<NearbyUser>) = request { sid -> api().sayHi(sid, users.joinToString(",") { it.userId.toString() }) }

    private suspend fun api() = ApiProvider.DEFAULT.service(NearbyApi::class.java)
}

interface NearbyApi {
    @FormUrlEncoded @POST("sns/titan/nearby")
    fun nearby(@Field("sid") sid: String, @Field("latitude") lat: String, @Field("longitude") lng: String): Call<ApiResponse<List<NearbyUser>>>

    @FormUrlEncoded @POST("sns/titan/nearby_sayhi")
    fun sayHi(@Field("sid") sid: String, @Field("user_ids") userIds: String): Call<ApiResponse<Any?>>
}
