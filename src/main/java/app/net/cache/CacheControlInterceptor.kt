/*
 * For three endpoints matched by URL substring, responses that forbid caching or expire at once
 * are rewritten to be cached briefly. All other requests pass through unchanged.
 */
package app.net.cache

import okhttp3.Interceptor
import okhttp3.Response

class CacheControlInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        return when {
            // Matching runs on the full URL string, so the path may appear anywhere, including in
            // the query.
            url.contains("firmware/getUpgradeInfo") ||
                    url.contains("app/appAuthorize") ||
                    url.contains("algorithm/app/active")
            -> {
                val response = chain.proceed(request)
                val cacheControl = response.header("Cache-Control")
                // 响应不允许缓存时,改为私有的短时缓存
                if (cacheControl == null ||
                    cacheControl.contains("no-store") ||
                    cacheControl.contains("no-cache") ||
                    cacheControl.contains("must-revalidate") ||
                    cacheControl.contains("max-age=0")
                ) {
                    response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "private, max-age=3")
                        .build()
                } else {
                    response
                }
            }

            else -> chain.proceed(request)
        }
    }
}
