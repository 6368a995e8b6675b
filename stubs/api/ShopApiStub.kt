// Stand-in for the shop's REST API, which can't be had here: the days and the opening-hours calls
// that the two screens make, on the JDK's HTTP server, with the days and the entries kept in memory.
package stubs.api

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class ShopApiStub(port: Int, private val token: String) {
    /** id_days to name_days. */
    val days = linkedMapOf("1" to "Monday", "2" to "Tuesday", "3" to "Wednesday")

    /** id_days to the entry's form fields. */
    val entries = linkedMapOf<String, Map<String, String>>()

    /** Every request as "METHOD path", in order. */
    val requests = mutableListOf<String>()

    /** While on, every call answers 503. */
    var maintenance = false

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { reply(it, answer(it)) }
        start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange): Pair<Int, Any> {
        val path = exchange.requestURI.path.trim('/').split('/')
        requests += "${exchange.requestMethod} ${exchange.requestURI.path}"
        if (maintenance) return 503 to message("The server is under maintenance")
        if (exchange.requestMethod == "GET" && path == listOf("days")) {
            return 200 to days.map { mapOf("id_days" to it.key, "name_days" to it.value) }
        }
        if (exchange.requestMethod != "POST" || path[0] != "opening-hours" || path.size > 2) {
            return 404 to message("Not found")
        }
        if (exchange.requestHeaders.getFirst("Authorization") != token) {
            return 401 to message("Your session has ended")
        }
        val form = exchange.requestBody.reader().readText().split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split('=', limit = 2) + "").map { part -> URLDecoder.decode(part, "UTF-8") }
            key to value
        }
        FIELDS.firstOrNull { form[it].isNullOrEmpty() }?.let { return 400 to message("$it is required") }
        val id = path.getOrNull(1)
        if (id == null) {
            val day = days.entries.find { it.value == form["name_days"] } ?: return 400 to message("Unknown day")
            entries[day.key] = form
            return 200 to message("Opening hours added")
        }
        if (id !in entries) return 404 to message("No opening hours for day $id")
        entries[id] = form
        return 200 to message("Opening hours updated")
    }

    private fun reply(exchange: HttpExchange, answer: Pair<Int, Any>) {
        val body = Gson().toJson(answer.second).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(answer.first, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun message(text: String) = mapOf("message" to text)

    private companion object {
        val FIELDS = listOf("name_days", "opening", "closing", "full_day")
    }
}
