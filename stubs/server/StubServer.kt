// Stand-in for the app's backend, which cannot be had: a small in-memory HTTP server on 127.0.0.1
// that answers the ApiService endpoints (POST /api/...) in the app's JSON envelope.
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import okhttp3.MultipartReader
import okio.Buffer

val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()!!

class Fail(message: String, val code: String? = null) : Exception(message)

class Out(val data: Any?, val field: String = "data", val message: String = "success", val status: String = "0")

class Upload(val name: String, val fileName: String, val type: String?, val bytes: ByteArray)

class Req(val params: JsonObject, val uploads: List<Upload>, val token: String?, val store: Store) {
    fun raw(vararg keys: String): String? = keys.firstNotNullOfOrNull { k ->
        params.get(k)?.takeIf { it.isJsonPrimitive }?.asString?.trim()
    }
    fun str(vararg keys: String): String? = keys.firstNotNullOfOrNull { raw(it)?.takeIf { v -> v.isNotEmpty() && v != "null" } }
    fun int(vararg keys: String): Int? = keys.firstNotNullOfOrNull { str(it)?.toDoubleOrNull()?.toInt() }
    fun need(vararg keys: String): String = str(*keys) ?: throw Fail("缺少参数 ${keys[0]}")
    fun needInt(vararg keys: String): Int = int(*keys) ?: throw Fail("缺少参数 ${keys[0]}")
    fun list(key: String): List<String> {
        params.get(key)?.let { e ->
            if (e.isJsonArray) return e.asJsonArray.map { if (it.isJsonPrimitive) it.asString else it.toString() }
            if (e.isJsonObject) return e.asJsonObject.entrySet().map { it.value.asString }
            if (e.isJsonPrimitive) return e.asString.trim('[', ']').split(',').map { it.trim(' ', '"') }.filter { it.isNotEmpty() }
        }
        val re = Regex(Regex.escape(key) + "\\[(\\d+)]")
        return params.entrySet().mapNotNull { (k, v) -> re.matchEntire(k)?.let { it.groupValues[1].toInt() to v.asString } }
            .sortedBy { it.first }.map { it.second }
    }
    val me: User? get() = token?.let { store.tokens[it] }?.let { store.users[it] }
    fun user(): User = me ?: throw Fail("请先登录", "401")
    val page: Int get() = (int("page", "current_page") ?: 1).coerceAtLeast(1)
    val limit: Int get() = (int("limit", "per_page") ?: 10).coerceIn(1, 100)
    fun <T> paged(all: List<T>, field: String = "data", pg: Int = page, render: (T) -> Any?): MutableMap<String, Any?> {
        val off = int("offset")?.let { it.coerceAtLeast(0) * limit } ?: ((pg - 1) * limit)
        val items = all.drop(off).take(limit).map(render)
        val last = maxOf(1, (all.size + limit - 1) / limit)
        return linkedMapOf(field to items, "current_page" to off / limit + 1, "last_page" to last, "per_page" to limit,
            "total" to all.size, "count" to all.size, "from" to off + 1, "to" to off + items.size)
    }
}

class Routes {
    val map = HashMap<String, Req.() -> Any?>()
    fun on(vararg paths: String, handler: Req.() -> Any?) = paths.forEach { map[it] = handler }
}

class StubServer(seedFile: File = File("stubs/server/seed.json"), private val port: Int = 0) {
    val store: Store = Store.load(locate(seedFile))
    private val routes = Routes().apply { authRoutes(); productRoutes(); communityRoutes() }
    private val http: HttpServer = HttpServer.create()
    val baseUrl: String get() = "http://127.0.0.1:${http.address?.port ?: port}/api/"

    fun start(): StubServer {
        http.bind(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (ex.requestMethod == "GET" && path.startsWith("/storage/")) {
            val bytes = synchronized(store) { store.files[path] }
            return send(ex, if (bytes == null) 404 else 200, bytes ?: ByteArray(0), "application/octet-stream")
        }
        val name = path.removePrefix("/api/").trim('/')
        val handler = routes.map[name]
        val (code, body) = if (handler == null) 404 to linkedMapOf("status" to "fail", "message" to "no such endpoint: $name",
            "error_message" to "no such endpoint: $name") else try {
            val req = parse(ex)
            val out = synchronized(store) { req.handler() }.let { it as? Out ?: Out(it) }
            200 to linkedMapOf("status" to out.status, "message" to out.message, out.field to out.data)
        } catch (f: Fail) {
            200 to linkedMapOf("status" to "1", "message" to f.message, "error_message" to f.message, "error_code" to f.code)
        } catch (e: Exception) {
            e.printStackTrace()
            500 to linkedMapOf("status" to "fail", "message" to "server error: $e", "error_message" to "server error: $e")
        }
        send(ex, code, gson.toJson(body).toByteArray(), "application/json; charset=utf-8")
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun parse(ex: HttpExchange): Req {
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val bytes = ex.requestBody.readBytes()
        val params = JsonObject()
        val uploads = mutableListOf<Upload>()
        val boundary = Regex("boundary=\"?([^\";]+)").find(type)?.groupValues?.get(1)
        if (type.startsWith("multipart/") && boundary != null) {
            MultipartReader(Buffer().write(bytes), boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"] ?: ""
                    val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                    val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                    val content = part.body.readByteArray()
                    if (fileName == null) params.addProperty(name, String(content))
                    else uploads += Upload(name, fileName, part.headers["Content-Type"], content)
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            String(bytes).split('&').filter { it.isNotEmpty() }.forEach {
                val kv = it.split('=', limit = 2).map { s -> URLDecoder.decode(s, "UTF-8") }
                params.addProperty(kv[0], kv.getOrElse(1) { "" })
            }
        } else {
            val text = String(bytes).trim()
            if (text.isNotEmpty()) (runCatching { JsonParser.parseString(text) }.getOrNull()?.takeIf { it.isJsonObject } ?: throw Fail("请求体不是有效的JSON对象"))
                .asJsonObject.entrySet().forEach { (k, v) -> params.add(k, flat(v)) }
        }
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }
        return Req(params, uploads, token, store)
    }

    private fun flat(v: JsonElement): JsonElement = when {
        v.isJsonNull -> JsonPrimitive("")
        v.isJsonArray -> JsonArray().also { a -> v.asJsonArray.forEach { a.add(flat(it)) } }
        v.isJsonPrimitive -> JsonPrimitive(v.asString)
        else -> v
    }

    companion object {
        fun locate(file: File): File {
            if (file.exists() || file.isAbsolute) return file
            var dir: File? = File(System.getProperty("user.dir")).absoluteFile
            while (dir != null) {
                File(dir, file.path).takeIf { it.exists() }?.let { return it }
                dir = dir.parentFile
            }
            return file
        }
    }
}

fun main(args: Array<String>) {
    val server = StubServer(port = args.getOrNull(0)?.toIntOrNull() ?: 8080).start()
    println("Stub server listening at ${server.baseUrl}")
}
