/*
 * Signs in with one of the shared in-process Backend's seeded WeChat codes and checks the Im
 * facade against the backend's state. The backend is reset for each test instance, and signIn
 * points ApiProvider.DEFAULT at it, so every test starts from the seeds. One test plays a second
 * user through raw form posts to deliver a message that sync then brings in. Another walks the
 * chat list through pin, accept and delete, and the last checks a send that is refused on a locked
 * chat.
 */
package im

import app.account.UserSession
import app.network.ApiProvider
import app.util.AppUi
import im.model.MessageType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pub.fury.im.domain.entity.EMessage
import pub.fury.im.domain.entity.MessageContent
import pub.fury.lib.meta.ApiResult
import stubs.backend.Backend
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Chats and messages through the backend stand-in, signed in as one of its seeded users. */
@RunWith(RobolectricTestRunner::class)
class ImTest {
    private val backend = Backend.shared.reset()

    /**
     * AppUi and the provider are set up first because signInWithWeChat goes through them to the
     * backend.
     */
    private fun signIn(wechat: String) = runBlocking {
        AppUi.init(RuntimeEnvironment.getApplication())
        ApiProvider.DEFAULT.init(backend.url)
        UserSession.signInWithWeChat(wechat)
    }

    /** What another user's app sends: a form POST with that user's sid. */
    private fun post(path: String, vararg fields: Pair<String, String>): String {
        // Goes to the backend directly, bypassing the app's client and its session.
        val connection = URL(backend.url + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // Joins the fields as k=v pairs with the values URL-encoded, which matches the form body
        // the backend splits on & and =.
        connection.outputStream.use { out ->
            out.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
        }
        return connection.inputStream.reader().readText()
    }

    @Test
    fun aMessageGoesToTheStandInAndTheAnswerComesBack() {
        signIn("wx-boy-1")
        val received = mutableListOf<EMessage>()
        val listener: (EMessage) -> Unit = { received += it }
        // Collects every message the Im messages delivers while the listener is registered.
        Im.messages().addListener(listener)

        val sent = runBlocking { Im.messages().send(1, MessageContent(MessageType.Text, text = "在吗")) }
        assertTrue(sent is ApiResult.Success)
        // The backend's last stored message holds the text, so the send reached it.
        assertEquals("在吗", backend.state.messages.last().content["text"])

        // Signing in through the raw route yields her sid, read from the envelope with a regex;
        // per the final assertion, she is seeded user 1001.
        val herSid = Regex("\"sid\":\"([^\"]+)\"").find(post("account/titan/wechat_login", "code" to "wx-girl-1"))!!.groupValues[1]
        post("im/message/send", "sid" to herSid, "chat_id" to "1", "content" to """{"type":"Text","text":"在的"}""")
        // In the backend, sync returns messages from others in the user's chats with ids above
        // since_id, and they reach the listener.
        runBlocking { Im.messages().sync() }
        // Im outlives the test, so the listener is removed before the assertions run.
        Im.messages().removeListener(listener)

        assertEquals("在的", received.last().content.text)
        assertEquals(1001L, received.last().fromUserId)
    }

    @Test
    fun pinUnpinAcceptAndDeleteChangeTheChatList() {
        signIn("wx-girl-1")
        val chats = Im.chats()
        runBlocking { chats.refresh() }
        // The seeds give wx-girl-1 chats 1 and 3, and she has not yet accepted chat 3.
        assertEquals(listOf(1L, 3L), chats.list.value!!.map { it.id })
        assertEquals(false, chats.list.value!!.first { it.id == 3L }.accepted)

        runBlocking { chats.pin(3, true) }
        // Pinning chat 3 moves it to the front, and unpinning restores the order.
        assertEquals(3L to true, chats.list.value!!.first().let { it.id to it.top })
        runBlocking { chats.pin(3, false) }
        assertEquals(listOf(1L, 3L), chats.list.value!!.map { it.id })

        runBlocking { chats.accept(3) }
        assertEquals(true, chats.list.value!!.first { it.id == 3L }.accepted)

        // Deleting adds her to the chat's deletedBy, which hides chat 1 from her list only.
        runBlocking { chats.delete(1) }
        assertEquals(listOf(3L), chats.list.value!!.map { it.id })
    }

    @Test
    fun aLockedChatRefusesTheSend() {
        signIn("wx-boy-2")
        val result = runBlocking { Im.messages().send(4, MessageContent(MessageType.Text, text = "你好")) }
        assertEquals("开通会员后才能发送消息", (result as ApiResult.Error).error.message)
        // The store still holds only its one seeded message, so the refused send saved nothing.
        assertEquals(1, backend.state.messages.size)
    }
}
