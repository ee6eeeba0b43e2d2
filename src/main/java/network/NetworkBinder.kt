/*
 * Holds one shared NetworkBinder (Android Q and later) that stores a network callback and
 * ConnectivityManager through register(). It then uses them to request a network, bind the whole
 * process to it, and undo both. request and unregister do nothing with the platform until both
 * values are non-null.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build

import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.Q)
class NetworkBinder private constructor() {
    companion object {
        /**
         * SYNCHRONIZED lazy init makes concurrent first calls to getInstance share one instance.
         */
        private val sharedInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetworkBinder() }
        fun getInstance(): NetworkBinder {
            return sharedInstance
        }
    }

    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var connectivityManager: ConnectivityManager? = null
    private var registered = false
    private var processBound = false

    fun register(networkCallback: ConnectivityManager.NetworkCallback, connectivityManager: ConnectivityManager?) {
        this.networkCallback = networkCallback
        this.connectivityManager = connectivityManager
        registered = true
    }

    fun bindProcess(network: Network) {
        connectivityManager?.bindProcessToNetwork(network)
        processBound = true
    }

    fun unregister() {
        // If either value is missing, no platform call is made, but the callback is still cleared
        // and the flag reset.
        if (networkCallback != null && connectivityManager != null) {
            connectivityManager!!.unregisterNetworkCallback(networkCallback!!)
        }
        networkCallback = null
        registered = false
    }

    fun request(networkRequest: NetworkRequest, timeout: Int) {
        if (networkCallback != null && connectivityManager != null) {
            // The timed overload calls the callback's onUnavailable if no network is found within
            // timeout milliseconds. A timeout of zero or less requests without a limit.
            if (timeout > 0) {
                connectivityManager!!.requestNetwork(networkRequest, networkCallback!!, timeout)
            } else {
                connectivityManager!!.requestNetwork(networkRequest, networkCallback!!)
            }
        }
    }

    fun unbindProcess() {
        // Binding to null removes the process binding, so traffic goes back to the default
        // network.
        connectivityManager?.bindProcessToNetwork(null)
        processBound = false
    }
}
