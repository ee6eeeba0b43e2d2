/*
 * For the same three endpoints, a request whose network call throws is retried against the HTTP
 * cache only. Cached responses up to 30 days stale are accepted. Other requests pass straight
 * through.
 */
package app.net.cache

import java.util.concurrent.TimeUnit

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * @Description 请求失败时改为读取缓存
 */
class OfflineCacheInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()
        val url = request.url.toString()
        when {
            url.contains("firmware/getUpgradeInfo") ||
                    url.contains("app/appAuthorize") ||
                    url.contains("algorithm/app/active")
            -> {
                try {
                    // Only a thrown exception, such as a failed connection, triggers the fallback.
                    // An error status code is returned as is.
                    val response = chain.proceed(request)

                    return response
                } catch (e: Exception) {
                    // With onlyIfCached, OkHttp never goes to the network. If nothing suitable is
                    // cached, it answers with a 504 response rather than throwing.
                    request = request.newBuilder()
                        .removeHeader("Pragma")
                        .cacheControl(
                            CacheControl.Builder()
                                .maxStale(30, TimeUnit.DAYS)
                                .onlyIfCached().build()
                        )
                        .build()
                    return chain.proceed(request)
                }
            }
            else -> {

                return chain.proceed(request)
            }
        }
    }
}
