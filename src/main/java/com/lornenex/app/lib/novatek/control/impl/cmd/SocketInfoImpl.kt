/*
 * Keeps a TCP connection to port 3333 of the BASE_URL host and turns the XML messages it streams
 * into CommonInfo objects; separately, it polls a DEVICE_HEARTBEAT command. startConnectSocket
 * must run first, because it opens mSocket and sets mIsRunning. receiveMsg then reads whatever
 * mSocket holds when it is subscribed, looping while the volatile mIsRunning stays true and
 * mSocket is unchanged. setConnectStatus stops the reader by clearing the flag. Each parsed frame
 * goes to the subscriber, or to mDeviceMsgInfoImpl when NetModeUtils reports HTTP mode.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import com.lornenex.app.lib.device.module.CommonInfo
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.RetrofitClient
import com.lordenor.lib.utils.LogManager
import com.lordenor.lib.utils.NetModeUtils
import io.reactivex.rxjava3.core.Observable
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class SocketInfoImpl(builder: AbNetDelegate.Builder) : DeviceActionImpl(builder), ISocketInfo {

    companion object {
        private const val TAG = "NovateSocketImpl"
        private const val HTTP_CONNECT_TIME_OUT = 5L
        private const val CONTENT_BUFFER_SIZE = 512
        private const val SOCKET_CONNECT_TIMEOUT = 5000
        /**
         * Value in milliseconds; a blocked read in receiveMsg gives up after this long and counts
         * as a zero-byte pass.
         */
        private const val SOCKET_READ_TIMEOUT = 500
    }

    /**
     * Volatile because startConnectSocket, setConnectStatus and the read loop all write it.
     */
    @Volatile
    private var mIsRunning = false

    override fun isRunning(): Boolean {
        return mIsRunning
    }

    /**
     * Replaced by each startConnectSocket call; receiveMsg compares identity with it to tell
     * whether its own socket is still the current one.
     */
    private var mSocket: Socket? = null

    override fun receiveMsg(): Observable<CommonInfo> {
        return createObservableOnSubscribe { emitter ->
            // A reconnect replaces mSocket; this loop then ends and leaves the new socket alone.
            val current = mSocket
            try {
                val tmpBuf = ByteArray(CONTENT_BUFFER_SIZE)
                val byteBuf = ByteBuffer.wrap(tmpBuf)
                // 512 UTF-8 bytes never decode to more than 512 chars, so one decode call cannot
                // overflow this buffer.
                val charBuf = CharBuffer.allocate(CONTENT_BUFFER_SIZE)
                val decoder = Charsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPLACE)
                    .onUnmappableCharacter(CodingErrorAction.REPLACE)
                val msg = StringBuilder("")
                current?.let { socket ->
                    socket.getInputStream().run {
                        var isHttpMode = false
                        mIsRunning = true
                        var lastTime = System.currentTimeMillis()
                        var checkHttpModeTime = System.currentTimeMillis()
                        var temp = 0
                        while (mIsRunning && socket === mSocket) {
                            if (!socket.isConnected) {
                                mIsRunning = false
                                break
                            }
                            if (System.currentTimeMillis() - checkHttpModeTime >= 3000) {
                                checkHttpModeTime = System.currentTimeMillis()
                            }
                            if (!isHttpMode) {
                                isHttpMode = NetModeUtils.isHttpMode()
                            }
                            // The loop stops only when HTTP mode is reported and the previous pass
                            // took 3 s or more. Reads are capped at 500 ms, so a normal pass
                            // continues. A quick pass in HTTP mode clears the latched flag, so
                            // NetModeUtils is asked again on the next pass.
                            if (System.currentTimeMillis() - lastTime >= 3000 && isHttpMode) {
                                mIsRunning = false
                                break
                            } else {
                                if (System.currentTimeMillis() - lastTime < 3000 && isHttpMode) {
                                    isHttpMode = false
                                }
                                lastTime = System.currentTimeMillis()
                                try {
                                    // read() waits at most the socket timeout, so mIsRunning is
                                    // checked again each pass; -1 means the device closed the
                                    // connection.
                                    temp = try { read(tmpBuf, byteBuf.position(), byteBuf.remaining()) } catch (e: SocketTimeoutException) { 0 }
                                    if (temp < 0) mIsRunning = false
                                    if (temp > 0) {
                                        byteBuf.position(byteBuf.position() + temp)
                                        byteBuf.flip()
                                        // endOfInput is false, so a multi-byte character split
                                        // across reads stays in byteBuf, and compact moves it to
                                        // the front. For example, the first two bytes of a
                                        // three-byte character sit at index 0 and 1, and the next
                                        // read fills from index 2.
                                        decoder.decode(byteBuf, charBuf, false)
                                        charBuf.flip()
                                        msg.append(charBuf)
                                        charBuf.clear()
                                        byteBuf.compact()
                                        val matchH = Pattern.compile("</Function>").matcher(msg)
                                        var lastIndex = 0

                                        while (matchH.find()) {
                                            val streamTxt = msg.substring(lastIndex, matchH.end())
                                            // In this regex, ? makes < optional, so the match
                                            // covers the "xml" and end() lies five past the "<".
                                            // For "ab<?xml…", end is 7 and start becomes 2, so the
                                            // text is cut at "<?xml". A frame that opens with
                                            // "<?xml" has end 5 and is not cut.
                                            val matchHead = Pattern.compile("<?xml").matcher(streamTxt)
                                            if (matchHead.find()) {
                                                var start = matchHead.end()
                                                var streamDomTxt = streamTxt
                                                // 去掉 <?xml 前面的多余内容
                                                if (start > "<?xml".length) {
                                                    start -= "<?xml".length
                                                    streamDomTxt = streamTxt.substring(start, streamTxt.length)
                                                }
                                                val commonInfo = parserData(CommonInfo::class.java, streamDomTxt)
                                                commonInfo.cmd?.let {
                                                    saveLog(commonInfo.cmd, streamDomTxt)
                                                    // Replies whose cmd contains "3016" are logged above
                                                    // but never delivered.
                                                    if (!commonInfo.cmd.contains("3016")) {
                                                        if (NetModeUtils.isHttpMode()) {
                                                            mDeviceMsgInfoImpl.updateCommonInfo(commonInfo)
                                                        } else {
                                                            emitter.onNext(commonInfo)
                                                        }
                                                    }
                                                }
                                            }
                                            lastIndex = matchH.end()
                                        }

                                        // msg置空原理:匹配到的字符串结尾到尾部的起始字符串
                                        if (msg.length == lastIndex) {
                                            msg.setLength(0)
                                        } else {
                                            // Keeps the unfinished tail for later reads; for
                                            // example, "…</Function><?xml ver" leaves "<?xml ver".
                                            val info = msg.substring(lastIndex, msg.length)
                                            msg.setLength(0)
                                            msg.append(info)
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    e.addSuppressed(IOException("数据读取异常"))
                                    LogManager.getInstance(mContext).logCrash(e.message, e)
                                    throw e
                                }
                            }
                        }
                        // Closing the socket's input stream closes the socket too, so the close of
                        // current below repeats it.
                        close()
                    }
                }
                current?.close()
                // The flag is cleared only while current is still mSocket, so a reader ending on
                // an old socket does not stop the reader of a new one.
                if (current === mSocket) mIsRunning = false
                emitter.onComplete()
            } catch (e: Exception) {
                reportLog(null, e)
                runCatching { current?.close() }
                // RxJava sends onError on a disposed emitter to the global error handler, so a
                // disposed subscription only prints the trace.
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * index is local to this call, is shared by all subscriptions of the returned stream, and is
     * never reset.
     */
    override fun sendHeartBeatToSocket(): Observable<CommonInfo> {
        var index = 0
        RetrofitClient.setGlobalTimeouts(HTTP_CONNECT_TIME_OUT,HTTP_CONNECT_TIME_OUT,HTTP_CONNECT_TIME_OUT)
        // The first heartbeat fires at once and then every 5 s; concatMap finishes each request
        // before it handles the next tick.
        return start(Observable.interval(0L, 5L,TimeUnit.SECONDS).concatMap {
            getCmdParams("DEVICE_HEARTBEAT")
        }.map {
            parserData(CommonInfo::class.java, it.string())
        }.retryWhen {
            it.concatMap {
                // Values 0 to 3 pass the check, so four SocketTimeoutExceptions each retry after 3
                // ms and restart the interval. The fifth timeout, or any other error, ends the
                // stream.
                if (index++ > 3 || it !is SocketTimeoutException) {
                    Observable.error(it)
                } else {
                    Observable.timer(3, TimeUnit.MILLISECONDS)
                }
            }
        })
    }

    /**
     * Both true and false clear mIsRunning; the reader stops after its current read, which waits
     * at most 500 ms.
     */
    override fun setConnectStatus(connected: Boolean) {
        mIsRunning = false
    }

    override fun startConnectSocket(): Observable<Boolean> {
        return createObservableOnSubscribe<Boolean> { emitter ->
            try {
                // Replacing mSocket makes a reader still on the old socket exit without clearing
                // mIsRunning.
                mSocket = Socket()
                mSocket?.connect(InetSocketAddress(java.net.URI(com.lornenex.app.lib.device.config.DeviceConstants.BASE_URL).host, 3333), SOCKET_CONNECT_TIMEOUT)
                mSocket?.tcpNoDelay = true
                mSocket?.soTimeout = SOCKET_READ_TIMEOUT
                // The flag is true only when the socket is connected and not closed. Otherwise the
                // socket is dropped and the SocketException reaches the catch below.
                mIsRunning = mSocket?.isConnected == true && mSocket?.isClosed != true
                if (!mIsRunning) {
                    try {
                        mSocket?.close()
                        mSocket = null
                    } catch (e: Exception) {
                    }
                    throw SocketException()
                }
                emitter.onNext(true)
                emitter.onComplete()
            } catch (e: Exception) {
                reportLog(null, e)
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    try {
                        mSocket?.close()
                        mSocket = null
                        mIsRunning = false
                    } catch (e: Exception) {
                    }
                    emitter.onError(e)
                }
            }
        }.retryWhen {
            it.concatMap {
                // If retryCount starts at 0, checking it against 3 before the increment allows
                // four retries 3 s apart, each opening a new socket, before the error passes on.
                if (retryCount++ <= 3) {
                    start(Observable.timer(3, TimeUnit.SECONDS))
                } else {
                    Observable.error(it)
                }
            }
        }
    }


}
