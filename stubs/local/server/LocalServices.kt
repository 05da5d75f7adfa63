// Stand-in for the app's outside services, which can't be had here: a small HTTP server on this
// machine, at the address of the app's setting R.string.service_base_url. It serves the agreement
// list (GET api/v{n}/protocol/list) from the data file stubs/data/protocol_list.json, and stands in
// for the cloud AI services and the feedback service:
// - POST ai/token issues an access token for the configured client keys (the setting the key
//   service hands out: system properties key.baidu.ak / key.baidu.sk) and refuses other keys;
// - the recognition routes refuse a request without a token it issued, and work on the uploaded
//   picture (form field "image", Base64): ocr/doc and ocr/sup find the text lines of the page (rows
//   of dark pixels) and answer one word per line with its size; ai/redwine, ai/location,
//   ai/license and ai/car answer the entry of stubs/data/recognition.json nearest to the picture's
//   mean colour; ai/stretch stretches the picture's contrast; ai/translate (multipart) counts the
//   text lines and words the count in the languages of stubs/data/translation.json;
// - POST feedback keeps the message and answers its number.
package local.server

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.mh.scan.skymutual.R
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import javax.imageio.ImageIO

object LocalServices {
    private var server: HttpServer? = null
    private val tokens = mutableSetOf<String>()
    private val feedback = mutableListOf<String>()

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
        } else if (path == "/ai/token") {
            token(exchange, form(exchange.requestBody.readBytes()))
        } else if (path == "/feedback") {
            feedback(exchange)
        } else if (path.startsWith("/ai/") || path.startsWith("/ocr/")) {
            val token = form(exchange.requestURI.rawQuery?.toByteArray() ?: ByteArray(0))["access_token"]
            if (token !in tokens) {
                respond(exchange, if (path == "/ai/translate") 200 else 401, "{\"code\":110,\"error_code\":110,\"message\":\"Access token invalid\"}")
            } else if (path == "/ai/translate") {
                translate(exchange)
            } else {
                recognise(exchange, path.substringAfterLast('/'), form(exchange.requestBody.readBytes())["image"])
            }
        } else {
            respond(exchange, 404, "{\"code\":404}")
        }
    }

    private fun token(exchange: HttpExchange, form: Map<String, String>) {
        val ak = System.getProperty("key.baidu.ak")
        val sk = System.getProperty("key.baidu.sk")
        if (ak == null || form["client_id"] != ak || form["client_secret"] != sk) {
            respond(exchange, 401, "{\"error\":\"invalid_client\"}")
            return
        }
        val digest = MessageDigest.getInstance("SHA-256").digest("$ak:$sk:${tokens.size}".toByteArray())
        val token = digest.joinToString("") { "%02x".format(it) }.take(32)
        tokens.add(token)
        respond(exchange, 200, "{\"access_token\":\"$token\",\"expires_in\":2592000}")
    }

    private fun feedback(exchange: HttpExchange) {
        val content = JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject.get("content")?.asString
        if (content.isNullOrBlank()) {
            respond(exchange, 200, "{\"code\":400,\"data\":null,\"message\":\"反馈内容不能为空\"}")
        } else {
            feedback.add(content)
            respond(exchange, 200, "{\"code\":200,\"data\":\"反馈 #${feedback.size} 已收到\",\"message\":\"ok\"}")
        }
    }

    private fun recognise(exchange: HttpExchange, kind: String, image64: String?) {
        val image = image64?.let { decode(Base64.getDecoder().decode(it)) }
        if (image == null) {
            respond(exchange, 400, "{\"error_code\":216201,\"error_msg\":\"image format error\"}")
            return
        }
        val answer: Any? = when (kind) {
            "doc" -> mapOf("results" to lines(image).map { mapOf("words" to mapOf("word" to it)) })
            "sup" -> mapOf("words_result" to lines(image).map { mapOf("words" to it) })
            "stretch" -> mapOf("image" to stretch(image))
            "redwine", "location" -> mapOf("result" to nearest(kind, image))
            "license", "car" -> mapOf("words_result" to nearest(kind, image))
            else -> null
        }
        if (answer == null) respond(exchange, 404, "{\"code\":404}") else respond(exchange, 200, Gson().toJson(answer))
    }

    private fun translate(exchange: HttpExchange) {
        val parts = multipart(exchange)
        val from = parts["from"]?.let { String(it) }.let { if (it == null || it == "auto") "zh" else it }
        val to = parts["to"]?.let { String(it) }
        val words = JsonParser.parseString(File("stubs/data/translation.json").readText()).asJsonObject
        val image = parts["image"]?.let { decode(it) }
        if (image == null || to == null || !words.has(to) || !words.has(from)) {
            respond(exchange, 200, "{\"code\":69006,\"data\":null,\"message\":\"不支持的语言或图片\"}")
            return
        }
        val count = lines(image).size
        val data = mapOf("from" to from, "to" to to, "sumSrc" to words[from].asString.format(count), "sumDst" to words[to].asString.format(count))
        respond(exchange, 200, Gson().toJson(mapOf("code" to 0, "data" to data, "message" to "success")))
    }

    private fun decode(bytes: ByteArray): BufferedImage? = try {
        ImageIO.read(ByteArrayInputStream(bytes))
    } catch (e: Exception) {
        null
    }

    private fun luminance(rgb: Int) = ((rgb shr 16 and 255) * 299 + (rgb shr 8 and 255) * 587 + (rgb and 255) * 114) / 1000

    /** The text lines: runs of rows holding dark pixels, each with its width and height. */
    private fun lines(image: BufferedImage): List<String> {
        val found = mutableListOf<String>()
        var top = -1
        var left = Int.MAX_VALUE
        var right = -1
        for (y in 0..image.height) {
            val dark = if (y < image.height) (0 until image.width).filter { luminance(image.getRGB(it, y)) < 128 } else emptyList()
            if (dark.isNotEmpty()) {
                if (top < 0) top = y
                left = minOf(left, dark.first())
                right = maxOf(right, dark.last())
            } else if (top >= 0) {
                found.add("第${found.size + 1}行 ${right - left + 1}×${y - top}")
                top = -1; left = Int.MAX_VALUE; right = -1
            }
        }
        return found
    }

    /** The entry of the data file whose colour is nearest to the picture's mean colour. */
    private fun nearest(kind: String, image: BufferedImage): Map<String, String> {
        val mean = IntArray(3)
        for (y in 0 until image.height) for (x in 0 until image.width) {
            val rgb = image.getRGB(x, y)
            mean[0] += rgb shr 16 and 255; mean[1] += rgb shr 8 and 255; mean[2] += rgb and 255
        }
        for (i in 0..2) mean[i] /= image.width * image.height
        val entries = JsonParser.parseString(File("stubs/data/recognition.json").readText()).asJsonObject[kind].asJsonArray
        val best = entries.map { it.asJsonObject }.minByOrNull { entry ->
            (0..2).sumOf { i -> (entry["rgb"].asJsonArray[i].asInt - mean[i]).let { it * it } }
        }!!
        return best["result"].asJsonObject.entrySet().associate { it.key to it.value.asString }
    }

    /** The picture with its brightness stretched over the full range, PNG in Base64. */
    private fun stretch(image: BufferedImage): String {
        val values = (0 until image.height).flatMap { y -> (0 until image.width).map { x -> luminance(image.getRGB(x, y)) } }
        val low = values.minOrNull()!!
        val span = maxOf(1, values.maxOrNull()!! - low)
        val out = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until image.height) for (x in 0 until image.width) {
            val rgb = image.getRGB(x, y)
            val c = IntArray(3) { i -> ((rgb shr (16 - 8 * i) and 255) - low).coerceIn(0, span) * 255 / span }
            out.setRGB(x, y, c[0] shl 16 or (c[1] shl 8) or c[2])
        }
        return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(out, "png", it) }.toByteArray())
    }

    private fun form(bytes: ByteArray): Map<String, String> = String(bytes).split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    /** The parts of a multipart/form-data body by name. */
    private fun multipart(exchange: HttpExchange): Map<String, ByteArray> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "") ?: ""
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        return body.split("--$boundary").filter { "\r\n\r\n" in it }.associate { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: ""
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
    }

    private fun respond(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
