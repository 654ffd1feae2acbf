package app.message.sender

import app.util.request
import im.ImApi
import pub.fury.lib.meta.ApiResult

/** Who may send what: here, whether a chat may still ask for a WeChat exchange. */
object MessageSenders {
    val senderService = SenderService()

    class SenderService {
        suspend fun check(chatId: Long): ApiResult<Boolean> = request { sid -> ImApi.get().checkExchange(sid, chatId) }
    }
}
