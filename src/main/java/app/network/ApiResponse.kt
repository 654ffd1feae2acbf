package app.network

/** The envelope of every backend answer: code 0 is success, anything else carries msg. */
class ApiResponse<T>(val code: Int, val msg: String?, val data: T?) {
    companion object {
        /** The code the backend gives for a chat or room that no longer exists. */
        const val CHAT_INVALID = 4004
    }
}
