/*
 * Adapts Bouncy Castle JSSE sockets by reading and setting ALPN protocols through BCSSLSocket.
 * isSupportedSocket returns false, so configureTls returns before changing anything. The factory's
 * matchesSocket also returns false, so a DelegatingSocketAdapter built from it never creates this
 * adapter.
 */
package app.tls.adapter

import app.tls.support.BouncyCastleSupport
import app.tls.support.ProtocolConverter
import okhttp3.Protocol
import org.bouncycastle.jsse.BCSSLSocket
import javax.net.ssl.SSLSocket

class BouncyCastleSocketAdapter : SocketAdapter {

    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean {
        return false
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // The unchecked cast throws ClassCastException for a socket that is not a BCSSLSocket.
        val applicationProtocol = (sslSocket as BCSSLSocket).applicationProtocol
        // A null or empty protocol both mean none was selected, and both yield null.
        if (applicationProtocol != null && applicationProtocol != "") {
            return applicationProtocol
        }
        return null
    }

    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (!isSupportedSocket(sslSocket)) return

        val bcSocket = sslSocket as BCSSLSocket
        // The parameters are read, the ALPN list is set on them, and they are written back with
        // setParameters.
        val sslParameters = bcSocket.parameters
        sslParameters.setApplicationProtocols(ProtocolConverter.convert(protocols).toTypedArray())
        bcSocket.setParameters(sslParameters)
    }

    override fun isSupported(): Boolean {
        // Reports only whether the library is available, not whether any socket matches.
        return BouncyCastleSupport.isAvailable()
    }

    companion object {
        val factory: DelegatingSocketAdapter.SocketAdapterFactory = object : DelegatingSocketAdapter.SocketAdapterFactory {
            // The availability check still runs, but no socket is ever matched.
            override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                BouncyCastleSupport.isAvailable()
                return false
            }

            override fun create(sslSocket: SSLSocket): SocketAdapter {
                return BouncyCastleSocketAdapter()
            }
        }
    }
}
