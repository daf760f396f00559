// Shared plumbing of the stand-in web APIs in this folder: a small JSON-over-HTTP server on
// 127.0.0.1, and the start of both stand-ins with the app's settings pointed at them.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicInteger

internal val gson = Gson()

/**
 * A server on 127.0.0.1 that hands each POST to [answer] with its path (below the base path),
 * its query parameters and its JSON body, and sends back what it returns as JSON.
 */
abstract class StandInServer(private val basePath: String, port: Int) {

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** How many requests this server has answered. */
    val requests = AtomicInteger()

    /** While true, every request is answered with HTTP 503. */
    @Volatile
    var failing = false

    /** While true, every connection is closed with no answer, as when the network fails. */
    @Volatile
    var unreachable = false

    val port: Int get() = server.address.port
    val url: String get() = "http://127.0.0.1:$port$basePath"

    init {
        server.createContext(basePath) { exchange -> handle(exchange) }
        server.executor = null
        server.start()
    }

    abstract fun answer(path: String, query: Map<String, List<String>>, body: JsonObject): Any?

    private fun handle(exchange: HttpExchange) {
        requests.incrementAndGet()
        if (unreachable) return exchange.close()
        val (status, payload) = try {
            val path = exchange.requestURI.path.removePrefix(basePath)
            val query = parseQuery(exchange.requestURI.rawQuery)
            val text = exchange.requestBody.bufferedReader().use { it.readText() }
            val body = if (text.isBlank()) JsonObject() else gson.fromJson(text, JsonObject::class.java)
            when {
                failing -> 503 to mapOf("error" to "unavailable")
                else -> answer(path, query, body)?.let { 200 to it } ?: (404 to mapOf("error" to "no such endpoint: $path"))
            }
        } catch (e: Exception) {
            400 to mapOf("error" to e.toString())
        }
        val bytes = gson.toJson(payload).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, List<String>> =
        (raw ?: "").split("&").filter { it.isNotEmpty() }.map {
            val key = URLDecoder.decode(it.substringBefore("="), "UTF-8")
            key to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }.groupBy({ it.first }, { it.second })
}

object StandInServers {
    lateinit var astrology: AstrologyApiStandIn
        private set
    lateinit var translation: TranslationApiStandIn
        private set

    /**
     * Starts both stand-ins once (port 0 picks free ports) and points the app's settings at
     * them; later calls only return.
     */
    @Synchronized
    fun start(astrologyPort: Int = 0, translationPort: Int = 0) {
        if (::astrology.isInitialized) return
        astrology = AstrologyApiStandIn(astrologyPort)
        translation = TranslationApiStandIn(translationPort)
        System.setProperty("crystalball.astrology.url", astrology.url)
        System.setProperty("crystalball.deepl.url", translation.url)
    }
}

/** Runs both stand-ins on their own: arguments are the two ports (default 8081 and 8082). */
fun main(args: Array<String>) {
    StandInServers.start(args.getOrNull(0)?.toInt() ?: 8081, args.getOrNull(1)?.toInt() ?: 8082)
    println("astrology API stand-in:   ${StandInServers.astrology.url}")
    println("translation API stand-in: ${StandInServers.translation.url}")
}
