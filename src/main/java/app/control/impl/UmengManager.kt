/*
 * One call initialises Umeng, the other reports whether that has happened.
 */
package app.control.impl

interface UmengManager {
    fun initUmeng()

    fun isUmengInitialized(): Boolean
}
