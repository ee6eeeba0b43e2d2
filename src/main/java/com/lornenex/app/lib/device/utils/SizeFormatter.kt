package com.lornenex.app.lib.device.utils

import java.util.Locale

/**
 * Byte sizes as text, e.g. 1536 as "1.50KB", and back. format and parse use 1024 steps, so
 * parse(format(n)) gives n back up to rounding.
 */
object SizeFormatter {

    enum class SizeType(val suffix: String, val bytes: Long) {
        SIZE_TYPE_B("B", 1L),
        SIZE_TYPE_KB("KB", 1L shl 10),
        SIZE_TYPE_MB("MB", 1L shl 20),
        SIZE_TYPE_GB("GB", 1L shl 30),
        SIZE_TYPE_TB("TB", 1L shl 40)
    }

    fun format(size: Long): String = formatSize(size, false)

    /**
     * si counts in steps of 1000 instead of 1024.
     */
    fun formatSize(size: Long, si: Boolean): String {
        val unit = if (si) 1000.0 else 1024.0
        if (size < unit) {
            return size.toString() + SizeType.SIZE_TYPE_B.suffix
        }
        var value = size.toDouble()
        var index = 0
        while (value >= unit && index < SizeType.values().size - 1) {
            value /= unit
            index++
        }
        return String.format(Locale.US, "%.2f%s", value, SizeType.values()[index].suffix)
    }

    /**
     * Reads text written by format; text without a known suffix is read as bytes.
     */
    fun parse(text: String): Long {
        val value = text.trim().uppercase(Locale.US)
        val type = SizeType.values().reversed().firstOrNull { value.endsWith(it.suffix) }
            ?: SizeType.SIZE_TYPE_B
        val number = value.removeSuffix(type.suffix).trim().toDoubleOrNull() ?: 0.0
        return (number * type.bytes).toLong()
    }
}
