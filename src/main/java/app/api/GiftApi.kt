package app.api

import app.network.ApiProvider
import app.network.ApiResponse
import pub.fury.im.domain.entity.EMessage
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The backend's gift endpoint: a sent gift comes back as the Gift message it put into the chat. */
interface GiftApi {
    @FormUrlEncoded
    @POST("gift/titan/send")
    fun send(
        @Field("sid") sid: String,
        @Field("to_user_id") toUserId: Long,
        @Field("gift_id") giftId: String,
        @Field("gift_num") giftNum: Int,
        @Field("chat_id") chatId: Long,
        @Field("party_id") partyId: Long,
        @Field("source") source: String
    ): Call<ApiResponse<EMessage>>

    companion object {
        suspend fun get(): GiftApi = ApiProvider.DEFAULT.service(GiftApi::class.java)
    }
}
