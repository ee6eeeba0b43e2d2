/*
 * Message-carrying exception whose type alone sets it apart from WifiNotFoundException.
 */
package app.error

class WifiNotEnabledException(msg: String) : Exception(msg)
