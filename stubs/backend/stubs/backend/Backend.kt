/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on a
 * loopback port that answers the form POSTs the app's Retrofit APIs send, in the envelope the app
 * reads ({"code", "msg", "data"}), with its state kept in memory and seeded with a few users.
 * Start it alone with the README's command, or in-process from a test: Backend().start().
 */
package stubs.backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** An answer with a code other than 0, as the backend gives for a refused request. */
class Refused(val code: Int, message: String) : Exception(message)

/** The fields of one form POST. */
class Form(private val fields: Map<String, String>) {
    operator fun get(name: String): String = fields[name] ?: throw Refused(1, "missing $name")

    fun opt(name: String): String? = fields[name]

    fun long(name: String): Long = get(name).toLong()

    fun int(name: String): Int = get(name).toInt()
}

class Backend(private val port: Int = 0) {
    var state = State()
        private set
    private val gson = Gson()
    private val routes = mutableMapOf<String, (Form) -> Any?>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The base URL the app's API client points at. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        accountRoutes(this)
        imRoutes(this)
        messageEditRoutes(this)
        payRoutes(this)
        platformRoutes(this)
        chatTabRoutes(this)
        chatListRoutes(this)
        relationRoutes(this)
        sessionRoutes(this)
        giftRoutes(this)
        feedRoutes(this)
        discoverRoutes(this)
        server.createContext("/files/", uploadedFiles(this))
        meRoutes(this)
        profileRoutes(this)
        matchRoutes(this)
        partyRoutes(this)
        playgroundRoutes(this)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trimStart('/')
            val form = Form(parseForm(exchange.requestBody.reader().readText()))
            val answer = try {
                val route = routes[path] ?: throw Refused(404, "no such path $path")
                val data = synchronized(state) {
                    if (path !in OPEN_PATHS) state.userOf(form["sid"])
                    route(form)
                }
                mapOf("code" to 0, "msg" to "", "data" to data)
            } catch (e: Refused) {
                mapOf("code" to e.code, "msg" to e.message)
            }
            val bytes = gson.toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    /** Serves [path]; the answer of [handler] goes out as the envelope's data. */
    fun route(path: String, handler: (Form) -> Any?) {
        routes[path] = handler
    }

    fun start(): Backend = apply { server.start() }

    /** Back to the seeded state, for the next test. */
    fun reset(): Backend = apply { state = State() }

    fun stop() = server.stop(0)

    private fun parseForm(body: String): Map<String, String> =
        body.split('&').filter { '=' in it }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    companion object {
        /** Paths that need no session. */
        val OPEN_PATHS = setOf("account/titan/wechat_login", "pay/titan/order/create")

        /**
         * The one stand-in of a test run: the app's APIs keep the client they were made with, so
         * every test talks to the same server, reset to its seeds.
         */
        val shared: Backend by lazy { Backend().start() }

        @JvmStatic
        fun main(args: Array<String>) {
            val backend = Backend(args.firstOrNull()?.toInt() ?: 8080).start()
            println("backend stand-in on ${backend.url}")
        }
    }
}
