package exception

/**
 * A failure whose message is meant to be shown as is.
 */
class MessageException(message: String) : Exception(message)
