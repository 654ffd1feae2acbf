package app.util

import app.account.UserSession
import app.network.ApiDispatchers
import app.network.ApiResponse
import app.resource.drawable.await
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import pub.fury.im.imsdk.impl.ChatInvalidFailure
import pub.fury.lib.meta.ApiResult
import pub.fury.lib.meta.Failure
import retrofit2.Call

/**
 * Runs the backend call that [block] builds with the session's sid (given both as receiver and as
 * argument) and wraps its outcome. Without a signed-in session nothing is sent.
 */
suspend fun <T> request(block: suspend String.(sid: String) -> Call<ApiResponse<T>>): ApiResult<T> {
    val sid = UserSession.sid() ?: return ApiResult.Error(Failure("请先登录"))
    return try {
        val response = withContext(ApiDispatchers.network) { block(sid, sid).await() }
        @Suppress("UNCHECKED_CAST")
        when (response.code) {
            0 -> ApiResult.Success(response.data as T)
            ApiResponse.CHAT_INVALID -> ApiResult.Error(ChatInvalidFailure(response.msg, response.code))
            else -> ApiResult.Error(Failure(response.msg, response.code))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult.Error(Failure(e.message ?: "网络错误", throwable = e))
    }
}
