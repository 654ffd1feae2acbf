package pub.fury.lib.meta

import pub.fury.im.common.error.CancelFailure

/** What went wrong in a request or an action: the message for the user, the server's code, the cause. */
open class Failure(val message: String? = null, val code: Int = 0, val throwable: Throwable? = null)

/** The outcome of a request or an action: its data, or the failure. */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Error(val error: Failure) : ApiResult<Nothing>()

    fun getOrNull(): T? = (this as? Success)?.data

    fun toPair(): Pair<Failure?, T?> = when (this) {
        is Success -> null to data
        is Error -> error to null
    }

    inline fun onSuccess(block: (T) -> Unit): ApiResult<T> {
        if (this is Success) block(data)
        return this
    }
}

fun Failure.toError(): ApiResult<Nothing> = ApiResult.Error(this)

/** What an action the user dismissed gives: a failure that is shown to nobody. */
fun <T> emptyResult(): ApiResult<T> = ApiResult.Error(CancelFailure())

/** Runs [block] on this; a failure in it goes to [onFail] instead of up. */
suspend fun <T> T.runOrFail(onFail: (Failure) -> Unit, block: suspend T.() -> Unit) {
    try {
        block()
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        onFail(Failure(e.message, throwable = e))
    }
}
