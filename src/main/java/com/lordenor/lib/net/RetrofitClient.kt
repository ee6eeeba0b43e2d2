/*
 * Keeps one process-wide Retrofit and its OkHttp client, built on demand and rebuilt after any
 * timeout or base URL change. The timeout setters, called directly or through the companion's
 * global wrappers, only store values in seconds and drop the cached Retrofit. getRetrofit then
 * compares the stored base URL with globalBaseUrl and builds a fresh instance if either changed.
 * createService always goes through getRetrofit, so the values set before a service is created
 * decide its host and timeouts.
 */
package com.lordenor.lib.net

import android.util.Log
import com.lordenor.lib.utils.BaseUtils
import app.net.json.GsonConverterFactory
import app.net.cache.CacheControlInterceptor
import app.net.cache.LogInterceptor
import app.net.cache.OfflineCacheInterceptor
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

class RetrofitClient : Serializable {
    private var mRetrofit: Retrofit? = null
    private var mReadTimeout: Long = DEFAULT_READ_TIMEOUT //读取超时
    private var mWriteTimeout: Long = DEFAULT_WRITE_TIMEOUT //写入超时
    private var mConnectTimeout: Long = DEFAULT_CONNECT_TIMEOUT //连接超时
    private var mBaseUrl: String? = null

    companion object {
        const val LOG_TAG = "RetrofitClient"
        private const val serialVersionUID = 2904888362518162188L
        const val DEFAULT_READ_TIMEOUT: Long = 10L
        const val DEFAULT_WRITE_TIMEOUT: Long = DEFAULT_READ_TIMEOUT
        const val DEFAULT_CONNECT_TIMEOUT: Long = 6L

        @Volatile
        var debug: Boolean = false

        /**
         * getRetrofit reads this on every call. Services created before a change stay bound to the
         * Retrofit that created them.
         */
        @Volatile
        var globalBaseUrl = ""

        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RetrofitClient()
        }

        val requestTags = HashSet<String>()

        @JvmStatic
        fun resetToDefaults() = instance.restoreDefaults()

        @JvmStatic
        fun setGlobalConnectTimeout(seconds: Long) {
            instance.setConnectTimeout(seconds)
        }

        /**
         * 设置全局的读取超时时间
         *
         * @param seconds 读取超时时间
         */
        @JvmStatic
        fun setGlobalReadTimeout(seconds: Long) {
            instance.setReadTimeout(seconds)
        }

        /**
         * 设置全局的写入超时时间
         *
         * @param seconds 写入超时时间
         */
        @JvmStatic
        fun setGlobalWriteTimeout(seconds: Long) {
            instance.setWriteTimeout(seconds)
        }

        /**
         * 设置全局的超时时间
         *
         * @param connectTimeoutSeconds 连接超时时间
         * @param readTimeoutSeconds    读取超时时间
         * @param writeTimeoutSeconds   写入超时时间
         */
        @JvmStatic
        fun setGlobalTimeouts(
            connectTimeoutSeconds: Long,
            readTimeoutSeconds: Long,
            writeTimeoutSeconds: Long
        ) {
            instance.setTimeouts(
                connectTimeoutSeconds,
                readTimeoutSeconds,
                writeTimeoutSeconds
            )
        }

        /**
         * Holds the companion's own class name until a presenter's registerOnResume replaces it.
         */
        @Volatile
        var currentClassName = Companion::class.java.name
    }

    fun setReadTimeout(readTimeout: Long) {
        mReadTimeout = readTimeout
        invalidateRetrofit()
    }

    fun setTimeouts(
        connectTimeout: Long,
        readTimeout: Long,
        writeTimeout: Long
    ) {
        mConnectTimeout = connectTimeout
        mReadTimeout = readTimeout
        mWriteTimeout = writeTimeout
        invalidateRetrofit()
    }

    fun setWriteTimeout(writeTimeout: Long) {
        mWriteTimeout = writeTimeout
        invalidateRetrofit()
    }

    fun getRetrofit(): Retrofit {
        // A differing global URL discards the cached instance, so the block below rebuilds against
        // the new URL.
        if (mBaseUrl != globalBaseUrl) {
            mBaseUrl = globalBaseUrl
            mRetrofit = null
            Log.d(LOG_TAG, "init baseUrl")
        }
        if (mRetrofit == null) {
            // Retrofit asks call adapter factories in the order they are added, so
            // NetCallAdapterFactory gets the first chance at each return type. The RxJava adapter
            // subscribes its calls on the computation scheduler.
            mRetrofit = Retrofit.Builder()
                .client(buildClient())
                .addCallAdapterFactory(NetCallAdapterFactory())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.computation()))
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(requireNotNull(mBaseUrl))
                .build()
        }
        return requireNotNull(mRetrofit)
    }

    fun <T : Any> createService(
        tClass: Class<T>
    ): T {
        // The check runs before getRetrofit, so a non-interface class fails without building a
        // client.
        if (!tClass.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        return getRetrofit().create(tClass)
    }

    /**
     * Timeouts are stored in seconds and converted to milliseconds, so the default connect timeout
     * of 6 becomes 6000 ms.
     */
    fun buildClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(mConnectTimeout * 1000L, TimeUnit.MILLISECONDS)
        .readTimeout(mReadTimeout * 1000L, TimeUnit.MILLISECONDS)
        .writeTimeout(mWriteTimeout * 1000L, TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(LogInterceptor())
        .dispatcher(Dispatcher().apply {
            // At most one asynchronous call runs at a time. Further enqueued calls wait in the
            // dispatcher's queue.
            this.maxRequests = 1
        })
        .cache(
            Cache(
                BaseUtils.getContext().cacheDir,
                10 * 1024 * 1024L
            )
        )
        .addNetworkInterceptor(CacheControlInterceptor())
        .addInterceptor(OfflineCacheInterceptor())
        .build()

    fun restoreDefaults() {
        // The cached instance is dropped only when some timeout actually differs, so calling this
        // while already at defaults keeps the current Retrofit.
        if (mConnectTimeout != DEFAULT_CONNECT_TIMEOUT ||
            mReadTimeout != DEFAULT_READ_TIMEOUT ||
            mWriteTimeout != DEFAULT_WRITE_TIMEOUT
        ) {
            mConnectTimeout = DEFAULT_CONNECT_TIMEOUT
            mReadTimeout = DEFAULT_READ_TIMEOUT
            mWriteTimeout = DEFAULT_WRITE_TIMEOUT
            mRetrofit = null
        }
    }

    fun clearBaseUrl() {
        mRetrofit = null
        // Because a null URL never equals the String globalBaseUrl, the next getRetrofit call
        // reloads the URL and rebuilds.
        mBaseUrl = null
    }

    fun invalidateRetrofit() {
        // The base URL is kept. The next getRetrofit call builds a new client with the current
        // timeouts.
        mRetrofit = null
    }

    fun setConnectTimeout(connectTimeout: Long) {
        mConnectTimeout = connectTimeout
        invalidateRetrofit()
    }

}
