/*
 * Handles Conscrypt-backed sockets. configureTls turns on session tickets and sets the ALPN
 * protocol list, and getSelectedProtocol reads the negotiated protocol. Both first check
 * Conscrypt.isConscrypt, so other sockets are left untouched and return null. The factory matches
 * only when ConscryptSupport reports availability and the socket is a Conscrypt socket.
 */
package app.tls.adapter

import app.tls.support.ConscryptSupport
import app.tls.support.ProtocolConverter
import okhttp3.Protocol
import org.conscrypt.Conscrypt
import javax.net.ssl.SSLSocket

class ConscryptSocketAdapter : SocketAdapter {

    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        if (isSupportedSocket(sslSocket)) {
            return Conscrypt.getApplicationProtocol(sslSocket)
        }
        return null
    }

    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (!isSupportedSocket(sslSocket)) return

        Conscrypt.setUseSessionTickets(sslSocket, true)
        // The okhttp Protocol list is turned into strings by ProtocolConverter before it is handed
        // to Conscrypt.
        Conscrypt.setApplicationProtocols(sslSocket, ProtocolConverter.convert(protocols).toTypedArray())
    }

    override fun isSupported(): Boolean {
        return ConscryptSupport.isAvailable()
    }

    companion object {
        val factory: DelegatingSocketAdapter.SocketAdapterFactory = object : DelegatingSocketAdapter.SocketAdapterFactory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                // With &&, isConscrypt is not called when ConscryptSupport reports the library as
                // unavailable.
                return ConscryptSupport.isAvailable() && Conscrypt.isConscrypt(sslSocket)
            }

            override fun create(sslSocket: SSLSocket): SocketAdapter {
                // The adapter holds no state, so each call returns a fresh instance that is
                // interchangeable with the others.
                return ConscryptSocketAdapter()
            }
        }
    }
}
