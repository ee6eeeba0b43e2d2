/*
 * Formats an Int as lowercase hex with no prefix; 0x21 gives "21".
 */
package app.control.impl

fun toHex(i: Int):String {
    return Integer.toHexString(i)
}
