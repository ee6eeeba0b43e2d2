package app.net.cache

import okhttp3.g0_2
import okhttp3.x_2

/**
 * Only the three listed endpoints are rewritten; every other request passes through unchanged.
 */
class CacheControlInterceptor : x_2 {

    override fun a(chain: x_2.a_2): g0_2 {
        val request = chain.request()
        val url = request.s().toString()
        return when {
            url.contains("firmware/getUpgradeInfo") ||
                    url.contains("app/appAuthorize") ||
                    url.contains("algorithm/app/active")
            -> {
                val response = chain.c(request)
                val cacheControl = response.g0("Cache-Control")
                // 响应不允许缓存时,改为私有的短时缓存
                if (cacheControl == null ||
                    cacheControl.contains("no-store") ||
                    cacheControl.contains("no-cache") ||
                    cacheControl.contains("must-revalidate") ||
                    cacheControl.contains("max-age=0")
                ) {
                    response.E0()
                        .B("Pragma")
                        .t("Cache-Control", "private, max-age=3")
                        .c()
                } else {
                    response
                }
            }

            else -> chain.c(request)
        }
    }
}
