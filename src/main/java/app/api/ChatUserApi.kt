package app.api

import app.network.ApiProvider
import app.network.ApiResponse
import kotlinx.coroutines.delay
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
    fun report(@Field("sid") sid: String, @Field("user_id") userId: Long, @Field("reason") reason: String): Call<ApiResponse<Unit>>

    /** Unlocks the chat with [userId] for the signed-in user: a VIP lock for a VIP, another lock for coins. */
    @FormUrlEncoded
    @POST("im/chat/unlock")
    fun unlock(@Field("sid") sid: String, @Field("user_id") userId: Long, @Field("type") type: Int): Call<ApiResponse<Unit>>

    companion object {
        private var instance: ChatUserApi? = null

        /** Waits until the API client is ready, then creates the service once. */
        suspend fun get(): ChatUserApi {
            instance?.let { return it }
            while (!ApiProvider.DEFAULT.isReady) delay(50)
            return ApiProvider.DEFAULT.retrofit().create(ChatUserApi::class.java).also { instance = it }
        }
    }
}
