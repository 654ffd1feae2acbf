package im

import app.network.ApiProvider
import app.network.ApiResponse
import app.util.request
import pub.fury.im.domain.entity.EMessage
import pub.fury.lib.meta.ApiResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The backend's endpoints that change a message already sent: delete it, recall it, agree to a request. */
interface MessageEditApi {
    @FormUrlEncoded
    @POST("im/message/delete")
    fun delete(@Field("sid") sid: String, @Field("message_id") messageId: Long): Call<ApiResponse<Unit>>

    @FormUrlEncoded
    @POST("im/message/recall")
    fun recall(@Field("sid") sid: String, @Field("message_id") messageId: Long): Call<ApiResponse<EMessage>>

    @FormUrlEncoded
    @POST("im/message/agree")
    fun agree(@Field("sid") sid: String, @Field("message_id") messageId: Long): Call<ApiResponse<EMessage>>

    companion object {
        suspend fun get(): MessageEditApi = ApiProvider.DEFAULT.service(MessageEditApi::class.java)
    }
}

/** How long after sending a message its sender may still recall it. */
const val RECALL_WINDOW_MILLIS = 2 * 60 * 1000L

/** Deletes [message] from the user's own copy of the chat. */
suspend fun MessageService.delete(message: EMessage): ApiResult<Unit> =
    request { sid -> MessageEditApi.get().delete(sid, message.id) }

/** Recalls the user's own [message] for both sides; the answer is what it became. */
suspend fun MessageService.recall(message: EMessage): ApiResult<EMessage> =
    request { sid -> MessageEditApi.get().recall(sid, message.id) }

/** Marks the other user's request [message] agreed to; the answer is the request so marked. */
suspend fun MessageService.agree(message: EMessage): ApiResult<EMessage> = agree(message.id)

/** Marks the other user's request [messageId] (a WeChat exchange, a gift asked for) agreed to. */
suspend fun MessageService.agree(messageId: Long): ApiResult<EMessage> =
    request { sid -> MessageEditApi.get().agree(sid, messageId) }

/** Sends [message]'s content again, as a new message. */
suspend fun MessageService.resend(message: EMessage): ApiResult<EMessage> = send(message.chatId, message.content)
