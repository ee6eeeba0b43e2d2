/*
 * An exception carrying a single Boolean, isAllowAppConnect, for its catcher to read.
 */
package app.connect

class ConnectFailedException(val isAllowAppConnect: Boolean) : Exception()
