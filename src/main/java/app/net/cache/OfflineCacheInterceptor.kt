package app.net.cache

import java.util.concurrent.TimeUnit

import okhttp3.d_2
import okhttp3.g0_2
import okhttp3.x_2

/**
 * @Description 请求失败时改为读取缓存
 */
class OfflineCacheInterceptor : x_2 {

    /**
     * Only the listed endpoints get a second attempt, and an error from that attempt reaches the
     * caller.
     */
    override fun a(chain: x_2.a_2): g0_2 {

        var request = chain.request()
        val url = request.s().toString()
        when {
            url.contains("firmware/getUpgradeInfo") ||
                    url.contains("app/appAuthorize") ||
                    url.contains("algorithm/app/active")
            -> {
                try {
                    val response = chain.c(request)

                    return response
                } catch (e: Exception) {
                    request = request.o()
                        .t("Pragma")
                        .c(
                            d_2.a_2()
                                .m(30, TimeUnit.DAYS)
                                .t().a()
                        )
                        .b()
                    return chain.c(request)
                }
            }
            else -> {

                return chain.c(request)
            }
        }
    }
}
