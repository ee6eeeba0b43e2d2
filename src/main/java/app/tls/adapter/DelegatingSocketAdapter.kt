/*
 * Wraps a SocketAdapterFactory and waits until the factory matches a socket before creating the
 * real adapter. From then on, that one delegate serves every socket passed in. Before a match,
 * getSelectedProtocol returns null and configureTls does nothing. isSupported always returns true.
 */
package app.tls.adapter

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

class DelegatingSocketAdapter(
    private val socketAdapterFactory: SocketAdapterFactory
) : SocketAdapter {

    /**
     * Stays null until the first matching socket arrives. Once set, it is never reset.
     */
    private var delegate: SocketAdapter? = null

    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean {
        return socketAdapterFactory.matchesSocket(sslSocket)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // When a delegate exists, it is used even for a socket the factory would not match.
        return delegateFor(sslSocket)?.getSelectedProtocol(sslSocket)
    }

    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        delegateFor(sslSocket)?.configureTls(sslSocket, hostname, protocols)
    }

    // Creates the delegate once, for the first socket the factory accepts.
    @Synchronized
    private fun delegateFor(socket: SSLSocket): SocketAdapter? {
        // @Synchronized makes concurrent first calls create only one delegate.
        if (delegate == null && socketAdapterFactory.matchesSocket(socket)) {
            delegate = socketAdapterFactory.create(socket)
        }
        return delegate
    }

    override fun isSupported(): Boolean {
        return true
    }

    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun create(sslSocket: SSLSocket): SocketAdapter
    }
}
