package network

/**
 * Raw connection events from the receivers and the timeout helper: onSuccess when the link came up
 * (the caller still checks it), onError when the attempt failed.
 */
interface ConnectListener {
    fun onSuccess()
    fun onError(errorCode: ConnectError)
}
