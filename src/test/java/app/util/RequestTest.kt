/*
 * Points the app's DEFAULT ApiProvider at a JDK HttpServer on a free loopback port and drives
 * request through a single endpoint. Before each call the test sets the JSON envelope in reply,
 * and the handler counts hits in requests so it can tell whether anything was sent. The steps in
 * the single test build on each other in this order: no session, success, a refused code, code
 * 4004, and a stopped server.
 */
package app.util

import app.account.UserSession
import app.network.ApiProvider
import app.network.ApiResponse
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pub.fury.im.imsdk.impl.ChatInvalidFailure
import pub.fury.lib.meta.ApiResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.net.InetSocketAddress

/** The request helper: the session's sid goes out, the envelope comes back as a result. */
@RunWith(RobolectricTestRunner::class)
class RequestTest {
    /**
     * A one-call Retrofit API whose form field carries the sid that request hands to the lambda.
     */
    interface EchoApi {
        @FormUrlEncoded
        @POST("echo")
        fun echo(@Field("sid") sid: String): Call<ApiResponse<String>>
    }

    private var reply = ""
    private var requests = 0
    /**
     * Port 0 lets the OS pick a free port, and the server starts as soon as the test instance is
     * built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/echo") { exchange ->
            requests++
            val body = exchange.requestBody.reader().readText()
            // The literal $body in reply is swapped for the raw form body, so with data "$body"
            // and body sid=s1 the envelope's data becomes sid=s1.
            val bytes = reply.replace("\$body", body).toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Builds the EchoApi from the provider's retrofit on each call and lets request supply the
     * sid.
     */
    private fun echo(): ApiResult<String> = runBlocking {
        request { sid -> ApiProvider.DEFAULT.retrofit().create(EchoApi::class.java).echo(sid) }
    }

    @Test
    fun sendsTheSidAndWrapsEachOutcome() {
        AppUi.init(RuntimeEnvironment.getApplication())
        ApiProvider.DEFAULT.init("http://127.0.0.1:${server.address.port}/")

        // Without a session nothing is sent.
        assertTrue(echo() is ApiResult.Error)
        // The handler never ran, so the missing session was refused before any HTTP call.
        assertEquals(0, requests)

        UserSession.signIn(7L, "s1")
        reply = """{"code":0,"data":"${'$'}body"}"""
        // Code 0 gives Success carrying data, which is the echoed form body and proves that sid s1
        // went out.
        assertEquals("sid=s1", echo().getOrNull())

        reply = """{"code":3,"msg":"no coins"}"""
        // A non-zero code becomes an Error that keeps the envelope's msg and code.
        val refused = echo() as ApiResult.Error
        assertEquals("no coins" to 3, refused.error.message to refused.error.code)

        reply = """{"code":4004,"msg":"gone"}"""
        // Code 4004 maps to a ChatInvalidFailure rather than a plain refusal.
        assertTrue((echo() as ApiResult.Error).error is ChatInvalidFailure)

        server.stop(0)
        // With the server stopped the call fails in transport, and the Error keeps the throwable.
        assertTrue((echo() as ApiResult.Error).error.throwable != null)
    }
}
