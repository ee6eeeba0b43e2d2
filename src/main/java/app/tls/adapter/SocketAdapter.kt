/*
 * Sets the contract for one TLS stack: recognise a socket, configure ALPN for a hostname, and read
 * the selected protocol. By default, socket-factory matching and trust-manager lookup are turned
 * off.
 */
package app.tls.adapter

import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

interface SocketAdapter {

    fun isSupportedSocket(sslSocket: SSLSocket): Boolean

    fun getSelectedProtocol(sslSocket: SSLSocket): String?

    fun getTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? {
        // By default, no trust manager is taken from the factory.
        return null
    }

    fun matchesSocketFactory(sslSocketFactory: SSLSocketFactory): Boolean {
        return false
    }

    /**
     * hostname may be null, and implementations must accept that.
     */
    fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)

    fun isSupported(): Boolean
}
