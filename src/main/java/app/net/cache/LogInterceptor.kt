/*
 * Wraps OkHttp calls and logs them only when RetrofitClient.debug is set, the URL lacks the
 * excluded path, and requestTags contains currentClassName. In that case it builds one text record
 * of the request line, headers and body, then the response status, headers and body, and passes it
 * URL-decoded to LogManager.logHttp. A failing call goes to logHttpError and is rethrown. Every
 * other request proceeds unlogged. Bodies are printed only if they pass isEncoded and isPlaintext,
 * and gzip replies are inflated from a copy.
 */
package app.net.cache

import android.util.Log
import com.lordenor.lib.net.RetrofitClient
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.utils.LogManager
import java.io.EOFException
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.GzipSource

/*
     * <p>描    述：日志拦截器用来打印请求前和与请求之后的Json内容</p>
     *
     */
class LogInterceptor : Interceptor {
    /**
     * logHeader masks the values of the header names in this set, using an exact, case-sensitive
     * match; with the set empty, every value is written as received.
     */
    private val redactedHeaders: Set<String> = emptySet()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // If the flag is false, or the URL contains the path below, control falls through to the
        // plain proceed at the end.
        if (RetrofitClient.debug) {
            if (!request.url.toString()
                    .contains("fourG/appAccount/judgeTokenIsEffective")
            ) {
                // 未开启日志的请求直接执行
                if (!RetrofitClient.requestTags.contains(RetrofitClient.currentClassName)) {
                    try {
                        return chain.proceed(request)
                    } catch (e: Exception) {
                        // Attaching the URL as a suppressed exception shows which request failed
                        // in the stack trace, without changing the exception type callers see.
                        e.addSuppressed(RuntimeException(request.url.toString()))
                        throw e
                    }
                }
                val requestLogger = StringBuilder()
                requestLogger.append(RetrofitClient.currentClassName).append("\n")
                val body = request.body
                // chain.connection() is null when this runs as an application interceptor, so the
                // protocol part is then empty.
                val connection = chain.connection()
                val requestStartMessage = (request.method + ' '.toString() + request.url
                        + (connection?.protocol() ?: ""))
                requestLogger.append(requestStartMessage).append("\n")
                body?.apply {
                    requestLogger.append("(" + body.contentLength() + "-byte body)").append("\n")
                }
                val headers: Headers = request.headers

                if (body != null) {
                    body.contentType()?.run {
                        requestLogger.append("Content-Type: ").append(this).append("\n")
                    }
                    if (body.contentLength() != -1L) {
                        requestLogger.append("Content-Length: ").append(body.contentLength())
                            .append("\n")
                    }
                    // Content-Type and Content-Length are skipped because they were already
                    // written from the body above and would otherwise appear twice.
                    var i = 0
                    val count: Int = headers.size
                    while (i < count) {
                        val name: String = headers.name(i)
                        // Skip headers from the request body as they are explicitly logged above.
                        if (!"Content-Type".equals(name, ignoreCase = true) && !"Content-Length".equals(name, ignoreCase = true)) {
                            logHeader(headers, i,requestLogger)
                        }
                        i++
                    }
                    // A body whose Content-Encoding is neither identity nor gzip is not printed,
                    // since its bytes can't be shown as text.
                    if (isEncoded(request.headers)) {
                        requestLogger.append(request.method + " (encoded body omitted)").append("\n")
                    } else {
                        body.apply {
                            val buffer = Buffer()
                            writeTo(buffer)
                            val contentType = contentType()
                            // The charset comes from the content type's parameter and falls back
                            // to UTF-8 when the type names none.
                            val charset: Charset = contentType?.charset(utf8) ?: utf8
                            // Bodies with no content type, and multipart bodies, add no body text
                            // at all; any other body is printed as text only if isPlaintext
                            // accepts its first bytes.
                            if (contentType != null && !contentType.toString().contains("multipart")) {
                                if (isPlaintext(buffer)) {
                                    requestLogger.append(buffer.readString(charset)).append("\n")
                                    requestLogger.append("${request.method} (${contentLength()}-byte body)").append("\n")
                                } else {
                                    requestLogger.append(request.method).append(" (binary ").append(contentLength()).append("-byte body omitted)").append("\n")
                                }
                            }
                        }
                    }
                }
                //执行请求
                val response:Response
                try {
                    response = chain.proceed(request)
                } catch (e: Exception) {
                    e.addSuppressed(RuntimeException(request.url.toString()))
                    // The request text gathered so far, plus the exception, still reaches the log
                    // before the exception is rethrown.
                    LogManager.getInstance(BaseUtils.getContext()).logHttpError(
                        TAG, decoded(
                            requestLogger.append("HTTP FAILED: ").append(e).append("\n")
                                .toString()
                        ), e
                    )
                    throw e
                }
                //开始读取请求返回的数据
                val responseBody = response.body
                val contentLength = responseBody?.contentLength() ?: -1L
                // A declared length of 120 gives "120-byte", while -1 (unknown, such as a chunked
                // body) gives "unknown-length".
                val bodySize = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"
                requestLogger.append(response.code.toString() + (if (response.message.isEmpty()) "" else ' '.toString() + response.message) + ' '.toString() + response.request.url + " (" + bodySize + " body)").append("\n")
                var i = 0
                val count = response.headers.size
                while (i < count) {
                    Log.d(TAG, "intercept: "+response.headers.name(i))
                    logHeader(response.headers, i,requestLogger)
                    i++
                }
                // promisesBody is false when the response cannot carry a body, for example a reply
                // to HEAD or a 204 or 304 with no length.
                if (!response.promisesBody()) {
                    requestLogger.append("HTTP")
                } else if (isEncoded(response.headers)) {
                    requestLogger.append("HTTP (encoded body omitted)")
                } else {
                    // request(Long.MAX_VALUE) loads the whole body into the source's own buffer
                    // without consuming it, so the caller can still read the body; the code below
                    // reads only clones of it.
                    var buffer = responseBody!!.source().apply { request(Long.MAX_VALUE) }.buffer
                    var gzippedLength: Long? = null
                    val contentEncoding = response.headers["Content-Encoding"]
                    if ("gzip".equals(contentEncoding, ignoreCase = true)) {
                        // For example, 300 compressed bytes that inflate to 1200 produce "HTTP
                        // (1200-byte, 300-gzipped-byte body)". Inflating a clone leaves the
                        // original buffer intact.
                        gzippedLength = buffer.size
                        GzipSource(buffer.clone()).use { gzippedResponseBody ->
                            buffer = Buffer()
                            buffer.writeAll(gzippedResponseBody)
                        }
                    }
                    var charset: Charset = utf8
                    val contentType = responseBody!!.contentType()
                    if (contentType != null) {
                        charset = contentType.charset(utf8) ?: utf8
                    }
                    if (isPlaintext(buffer)) {
                        // A declared length of 0 skips the text, but an unknown length of -1 still
                        // prints it.
                        if (contentLength != 0L) {
                            requestLogger.append(buffer.clone().readString(charset)).append("\n")
                        }
                        if (gzippedLength != null) {
                            requestLogger.append("HTTP (").append( buffer.size).append("-byte, ").append( gzippedLength)
                                .append("-gzipped-byte body)").append("\n")
                        } else {
                            requestLogger.append("HTTP (" + buffer.size + "-byte body)").append("\n")
                        }
                        buffer.close()
                    } else {
                        requestLogger.append("HTTP (binary " + buffer.size + "-byte body omitted)").append("\n")
                        return response
                    }
                }
                // Only this path and the failure path above send the record to LogManager; the
                // builder is then cleared.
                LogManager.getInstance(BaseUtils.getContext()).logHttp(
                    TAG, decoded(requestLogger.toString())
                )
                requestLogger.setLength(0)
                return response
            }
        }
        // A failure here propagates without the URL attached.
        return chain.proceed(request)
    }

    /**
     * Decoding turns percent escapes in URLs and form bodies into readable text; '+' becomes a
     * space, and a malformed '%' sequence makes URLDecoder throw IllegalArgumentException, in
     * which case the text is logged undecoded.
     */
    private fun decoded(text: String): String = try {
        URLDecoder.decode(text, "UTF-8")
    } catch (e: IllegalArgumentException) {
        text
    }

    fun logHeader(headers: Headers, i: Int,requestLogger: StringBuilder) {
        val value = if (redactedHeaders.contains(headers.name(i))) "██" else headers.value(i)
        requestLogger.append(headers.name(i))
            .append(": ")
            .append(value)
            .append("\n")
    }

    /**
     * No Content-Encoding, "identity" or "GZIP" gives false, and gzip is inflated later; "br"
     * gives true, so that body is omitted.
     */
    fun isEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true) && !contentEncoding.equals("gzip", ignoreCase = true)
    }

    companion object {
        const val TAG = "LogInterceptor"
        val utf8 = StandardCharsets.UTF_8
        /**
         * A buffer counts as text if its first 16 code points, decoded from at most 64 copied
         * bytes, contain no control character other than whitespace. The source buffer is not
         * consumed. For example, {"a":1} followed by a newline passes, a leading 0x00 byte fails,
         * and an empty buffer passes.
         */
        fun isPlaintext(buffer: Buffer): Boolean {
            return try {
                val prefix = Buffer()
                val byteCount = if (buffer.size < 64L) buffer.size else 64L
                buffer.copyTo(prefix, 0, byteCount)
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint: Int = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                true
            } catch (e: EOFException) {
                false // Truncated UTF-8 sequence.
            }
        }
    }
}
