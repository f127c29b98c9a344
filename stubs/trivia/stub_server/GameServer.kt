/*
 * Stand-in for the game's own backend, which is not rebuilt: a plain HTTP server on loopback that answers
 * the app's Retrofit endpoints, building each answer from the request and from what earlier requests stored.
 * Each part of the app adds its endpoints as a [Routes] object, listed in [GameServer.routes].
 * The app reaches it through its settings: the system property "trivia.api_base_url" (see AppEnvironmentProvider).
 */
package trivia.stub_server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class Call(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String,
    val server: GameServer,
    /** The body's bytes as sent (a picture's are no text). */
    val bytes: ByteArray = body.toByteArray(),
) {
    fun json(): JsonObject = JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject

    /** The bearer token the app sent, if any. */
    val bearer: String? get() = headers["authorization"]?.removePrefix("Bearer ")?.trim()
}

class Reply(val status: Int, val body: String, val bytes: ByteArray = body.toByteArray(), val contentType: String = "application/json") {
    companion object {
        private val gson = Gson()
        fun json(value: Any?, status: Int = 200) = Reply(status, gson.toJson(value))
        fun error(status: Int, message: String) = json(mapOf("message" to message, "code" to status.toString()), status)

        /** A plain placeholder picture: one solid [shape] ("circle", a disc in its middle 2/5, or "rect") of [rgb] on a clear ground, as a PNG. */
        fun png(rgb: Int, shape: String = "rect", width: Int = 320, height: Int = 320): Reply {
            val image = java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB)
            image.createGraphics().apply {
                color = java.awt.Color(rgb)
                if (shape == "circle") fillOval(width * 3 / 10, height * 3 / 10, width * 2 / 5, height * 2 / 5) else fillRect(0, 0, width, height)
                dispose()
            }
            val out = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }
            return Reply(200, "", out.toByteArray(), "image/png")
        }
    }
}

class Endpoint(val method: String, val pattern: String, val handler: (Call) -> Reply)

interface Routes {
    fun endpoints(): List<Endpoint>
}

class GameServer(private val requestedPort: Int = 0) {
    /** The endpoints of every part. */
    private val routes: List<Routes> = listOf(
        PushRoutes,
        HomeRoutes,
        ScheduleRoutes,
        ShopRoutes,
        EarningRoutes,
        ContestRoutes,
        AuthRoutes,
    )

    /** State shared by the routes of one server (users, tokens, balances, ...). */
    val store = ConcurrentHashMap<String, Any>()

    private var http: HttpServer? = null

    /** The contest's realtime channel (see ContestRealtime); the app reaches it through "trivia.web_socket_url". */
    val realtime = ContestRealtime(this)

    val baseUrl: String get() = "http://127.0.0.1:${http!!.address.port}/"

    fun start(): GameServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0)
        val endpoints = routes.flatMap { it.endpoints() }
        server.createContext("/") { exchange -> serve(exchange, endpoints) }
        server.start()
        http = server
        realtime.start()
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
        realtime.stop()
    }

    private fun serve(exchange: HttpExchange, endpoints: List<Endpoint>) {
        val reply = try {
            val path = exchange.requestURI.path.trimEnd('/')
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
            val bytes = exchange.requestBody.readBytes()
            val body = bytes.decodeToString()
            endpoints.firstNotNullOfOrNull { endpoint ->
                match(endpoint.pattern, path)?.takeIf { endpoint.method == exchange.requestMethod }?.let { params ->
                    endpoint.handler(Call(exchange.requestMethod, path, params, query, headers, body, this, bytes))
                }
            } ?: Reply.error(404, "no endpoint for ${exchange.requestMethod} $path")
        } catch (e: Exception) {
            Reply.error(400, e.message ?: e.javaClass.simpleName)
        }
        val bytes = reply.bytes
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Matches "/users/{id}" against a path; gives the {params}, or null. */
    private fun match(pattern: String, path: String): Map<String, String>? {
        val want = pattern.trim('/').split('/')
        val have = path.trim('/').split('/')
        if (want.size != have.size) return null
        val params = mutableMapOf<String, String>()
        for (i in want.indices) {
            if (want[i].startsWith("{")) params[want[i].trim('{', '}')] = have[i]
            else if (want[i] != have[i]) return null
        }
        return params
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = GameServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("game server stand-in at ${server.baseUrl}, realtime at ${server.realtime.url}")
        }
    }
}
