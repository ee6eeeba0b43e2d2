/*
 * Reads HTTP header lines from a BufferedSource up to the first empty line and adds each one
 * leniently to a Headers.Builder. All lines read through one instance share a single byte budget.
 */
package headers

import okhttp3.Headers
import okio.BufferedSource

internal class HeaderReader(  val source: BufferedSource) {
    private var byteLimit = HEADER_LIMIT.toLong()

    fun readHeaders(): Headers {
        val result = Headers.Builder()

        while (true) {
            val line = readLine()
            if (line.isEmpty()) break
            result.addLenient(line)
        }

        return result.build()
    }

    fun readLine(): String {
        // Emptying the header limit elsewhere causes this read to throw!
        val line = source.readUtf8LineStrict(byteLimit)
        // After a 20-character line, the remaining budget is 262144 - 20 = 262124.
        byteLimit -= line.length.toLong()
        return line
    }

    companion object {
        const val HEADER_LIMIT = 256 * 1024
    }
}
