package network

/**
 * Raw connection events from the receivers and the timeout helper: onReset when the link came up
 * (the caller still checks it), onError when the attempt failed.
 */
interface ConnectListener {
    fun onReset()
    fun onError(errorCode: ConnectError)
}
