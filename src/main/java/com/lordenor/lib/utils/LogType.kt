package com.lordenor.lib.utils

/**
 * The log channels of LogManager; suffix ends each channel's file name.
 */
enum class LogType(val suffix: String) {
    HTTP("http"),
    DATABASE("db"),
    CONSOLE("console"),
    CRASH("crash")
}
