package im

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.account.UserSession
import app.util.request
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pub.fury.im.domain.entity.EChat
import pub.fury.im.domain.entity.EMessage
import pub.fury.im.domain.entity.MessageContent
import pub.fury.lib.meta.ApiResult
import im.model.MessageType
import pb.Conversation
import java.util.concurrent.CopyOnWriteArrayList

/** The IM layer: the signed-in user's chats and their messages, kept with the backend. */
object Im {
    private val messages = MessageService()
    private val chats = ChatService()

    fun messages(): MessageService = messages

    fun chats(): ChatService = chats
}

/**
 * Sends messages, and hands each message that comes in to the listeners: while any listener is
 * there, the backend is asked for new messages every [POLL_MILLIS].
 */
class MessageService {
    private val listeners = CopyOnWriteArrayList<(EMessage) -> Unit>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var poller: Job? = null
    private var lastId = 0L

    fun addListener(listener: (EMessage) -> Unit) {
        listeners += listener
        // Polling starts afresh: a poll left waiting (its looper gone) does not hold it up.
        poller?.cancel()
        poller = scope.launch {
            while (isActive) {
                sync()
                delay(POLL_MILLIS)
            }
        }
    }

    fun removeListener(listener: (EMessage) -> Unit) {
        listeners -= listener
        if (listeners.isEmpty()) poller?.cancel()
    }

    suspend fun send(chatId: Long, content: MessageContent): ApiResult<EMessage> =
        request { sid -> ImApi.get().send(sid, chatId, Gson().toJson(content)) }.also { sent(chatId, content, it) }

    private val outgoing = CopyOnWriteArrayList<(EMessage) -> Unit>()
    private var lastLocalId = 0L

    /** [listener] gets each message the user sends: the sent one, or a failed one (a negative id) to resend. */
    fun addOutgoingListener(listener: (EMessage) -> Unit) {
        outgoing += listener
    }

    fun removeOutgoingListener(listener: (EMessage) -> Unit) {
        outgoing -= listener
    }

    private suspend fun sent(chatId: Long, content: MessageContent, result: ApiResult<EMessage>) {
        val message = (result as? ApiResult.Success)?.data ?: EMessage(
            --lastLocalId, chatId, UserSession.currentUserId() ?: 0L, content, System.currentTimeMillis(), EMessage.STATUS_FAILED
        )
        withContext(Dispatchers.Main.immediate) { outgoing.forEach { it(message) } }
    }

    suspend fun list(chatId: Long): ApiResult<List<EMessage>> = request { sid -> ImApi.get().messages(sid, chatId) }

    /**
     * The WeChat-exchange messages of chat [chatId] of the given [types] sent since [since] (ms),
     * only the signed-in user's when [fromSelf]; none when the list can't be had.
     */
    suspend fun loadExchangeMessages(
        chatId: Long, types: Array<Conversation.ChatMessageType>, fromSelf: Boolean, since: Long
    ): List<EMessage> {
        val kinds = types.mapNotNull {
            when (it) {
                Conversation.ChatMessageType.CMT_ExchangeWexin -> MessageType.ExchangeWechat
                Conversation.ChatMessageType.CMT_ExchangeWexinGuide -> MessageType.ExchangeWechatGuide
                else -> null
            }
        }
        return list(chatId).getOrNull().orEmpty()
            .filter { it.type in kinds && it.sendTime >= since && (!fromSelf || it.self) }
    }

    /** Fetches the messages that came in since the last one seen and hands them to the listeners. */
    suspend fun sync(): ApiResult<List<EMessage>> {
        val result = request { sid -> ImApi.get().sync(sid, lastId) }
        result.onSuccess { incoming ->
            withContext(Dispatchers.Main.immediate) {
                incoming.forEach { message ->
                    lastId = maxOf(lastId, message.id)
                    listeners.forEach { it(message) }
                }
            }
        }
        return result
    }

    companion object {
        const val POLL_MILLIS = 2000L
    }
}

/** The chat list, and what the user does to a chat: pin, unpin, delete, accept. */
class ChatService {
    private val chats = MutableLiveData<List<EChat>>(emptyList())

    val list: LiveData<List<EChat>> get() = chats

    fun observeChat(id: Long): LiveData<EChat?> = chats.map { list -> list.firstOrNull { it.id == id } }

    /** Fetches the chat list again: pinned chats first, then the newest. */
    suspend fun refresh(): ApiResult<List<EChat>> = request { sid -> ImApi.get().chats(sid) }.onSuccess { list ->
        withContext(Dispatchers.Main.immediate) {
            chats.value = list.sortedWith(compareByDescending<EChat> { it.top }.thenByDescending { it.updateTime })
        }
    }

    suspend fun pin(id: Long, top: Boolean): ApiResult<Unit> = refreshAfter(request { sid -> ImApi.get().pin(sid, id, top) })

    suspend fun delete(id: Long): ApiResult<Unit> = refreshAfter(request { sid -> ImApi.get().delete(sid, id) })

    suspend fun accept(id: Long): ApiResult<Unit> = refreshAfter(request { sid -> ImApi.get().accept(sid, id) })

    private suspend fun refreshAfter(result: ApiResult<Unit>): ApiResult<Unit> {
        if (result is ApiResult.Success) refresh()
        return result
    }
}
