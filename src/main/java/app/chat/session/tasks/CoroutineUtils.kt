package app.chat.session.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Coroutine helpers of the session tasks. */
object CoroutineUtils {
    /** Runs [block] off the main thread and gives its result. */
    suspend fun <T> runSuspend(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }
}
