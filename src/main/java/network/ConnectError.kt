package network

/**
 * Why a Wi-Fi connection attempt failed.
 */
enum class ConnectError {
    COULD_NOT_CONNECT,
    USER_CANCELLED,
    DEVICE_NOT_FOUND,
    AUTHENTICATION_ERROR_OCCURRED,
    TIMEOUT_OCCURRED
}

typealias ErrorCode = ConnectError
