/*
 * Declares the Retrofit calls the chat feature makes to the backend: listing, pinning, deleting
 * and accepting chats, sending and listing messages, syncing messages and checking an exchange.
 * Each call posts a form whose sid field carries the session, and each answer comes wrapped in
 * ApiResponse.
 */
package im

import app.network.ApiProvider
import app.network.ApiResponse
import pub.fury.im.domain.entity.EChat
import pub.fury.im.domain.entity.EMessage
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The backend's chat and message endpoints. */
interface ImApi {
    @FormUrlEncoded
    @POST("im/chat/list")
    fun chats(@Field("sid") sid: String): Call<ApiResponse<List<EChat>>>

    @FormUrlEncoded
    @POST("im/chat/pin")
    fun pin(@Field("sid") sid: String, @Field("chat_id") chatId: Long, @Field("top") top: Boolean): Call<ApiResponse<Unit>>

    @FormUrlEncoded
    @POST("im/chat/delete")
    fun delete(@Field("sid") sid: String, @Field("chat_id") chatId: Long): Call<ApiResponse<Unit>>

    @FormUrlEncoded
    @POST("im/chat/accept")
    fun accept(@Field("sid") sid: String, @Field("chat_id") chatId: Long): Call<ApiResponse<Unit>>

    @FormUrlEncoded
    @POST("im/message/send")
    fun send(@Field("sid") sid: String, @Field("chat_id") chatId: Long, @Field("content") content: String): Call<ApiResponse<EMessage>>

    @FormUrlEncoded
    @POST("im/message/list")
    fun messages(@Field("sid") sid: String, @Field("chat_id") chatId: Long): Call<ApiResponse<List<EMessage>>>

    /**
     * Takes no chat id, only since_id, so the request itself is not tied to one chat.
     */
    @FormUrlEncoded
    @POST("im/message/sync")
    fun sync(@Field("sid") sid: String, @Field("since_id") sinceId: Long): Call<ApiResponse<List<EMessage>>>

    @FormUrlEncoded
    @POST("im/exchange/check")
    fun checkExchange(@Field("sid") sid: String, @Field("chat_id") chatId: Long): Call<ApiResponse<Boolean>>

    companion object {
        // Suspends because ApiProvider.DEFAULT.service does, so callers must get the interface
        // from a coroutine.
        suspend fun get(): ImApi = ApiProvider.DEFAULT.service(ImApi::class.java)
    }
}
