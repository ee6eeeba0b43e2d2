/*
 * Message-carrying exception whose type alone sets it apart from WifiNotEnabledException.
 */
package app.error

class WifiNotFoundException(msg: String) : Exception(msg)
