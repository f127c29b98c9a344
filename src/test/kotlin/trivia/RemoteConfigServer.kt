package trivia

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/**
 * The remote config the app fetches: [json] (a JSON object) served on loopback at the system property
 * "trivia.remote_config_url", each fetch counted in [fetches]. [stop], in the test's @After, clears the setting.
 */
class RemoteConfigServer(json: String) {
    val fetches = AtomicInteger()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/config") { exchange ->
            fetches.incrementAndGet()
            val body = json.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
        System.setProperty("trivia.remote_config_url", "http://127.0.0.1:${address.port}/config")
    }

    fun stop() {
        System.clearProperty("trivia.remote_config_url")
        http.stop(0)
    }
}
