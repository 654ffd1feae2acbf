package app.api

import app.network.ApiProvider
import app.network.ApiResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** What the chat session does to its other user and its chat: block, remark, report, unlock. */
interface ChatUserApi {
    @FormUrlEncoded
    @POST("user/titan/block")
    fun block(@Field("sid") sid: String, @Field("user_id") userId: Long, @Field("block") block: Boolean): Call<ApiResponse<Unit>>

    @FormUrlEncoded
    @POST("user/titan/remark")
    fun remark(@Field("sid") sid: String, @Field("user_id") userId: Long, @Field("remark") remark: String): Call<ApiResponse<Unit>>

    @FormUrlEncoded
    @POST("user/titan/report")
    fun report(@Field("sid") sid: String, @Field("user_id") userId: Long, @Field("reason") reason: String,
               @Field("images") images: String): Call<ApiResponse<Unit>>

    /** Unlocks the chat with [userId] for the signed-in user: a VIP lock for a VIP, another lock for coins. */
    @FormUrlEncoded
    @POST("im/chat/unlock")
    fun unlock(@Field("sid") sid: String, @Field("user_id") userId: Long, @Field("type") type: Int): Call<ApiResponse<Unit>>

    companion object {
        suspend fun get(): ChatUserApi = ApiProvider.DEFAULT.service(ChatUserApi::class.java)
    }
}
