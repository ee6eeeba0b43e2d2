package app.util

/**
 * Plate letters and digits travel to the device as two hex digits of their character code:
 * "A" is "41", "8" is "38".
 */
object PlateCharCodec {
    @JvmStatic
    fun encode(char: String): String = String.format("%02x", char[0].code)

    @JvmStatic
    fun decode(pair: String): String = pair.toInt(16).let { if (it == 0) "" else it.toChar().toString() }
}
