// Stand-in for the app's outside services, which can't be had here: a small HTTP server on this
// machine, at the address of the app's setting R.string.service_base_url. It serves the agreement
// list (GET api/v{n}/protocol/list) from the data file stubs/data/protocol_list.json.
package local.server

import android.content.Context
import com.mh.scan.skymutual.R
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI

object LocalServices {
    private var server: HttpServer? = null

    @Synchronized
    fun start(context: Context) {
        if (server != null) return
        val base = URI(context.getString(R.string.service_base_url))
        server = HttpServer.create(InetSocketAddress(base.host, base.port), 0).apply {
            createContext("/") { exchange -> route(exchange) }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (Regex("/api/v\\d+/protocol/list").matches(path)) {
            respond(exchange, 200, File("stubs/data/protocol_list.json").readText())
        } else {
            respond(exchange, 404, "{\"code\":404}")
        }
    }

    private fun respond(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
