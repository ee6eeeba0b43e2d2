/*
 * Converts plate text to and from a hex string in which each character becomes two hex digits. A
 * leading province character uses its code from the companion tables, the mask character uses 21,
 * and every other character goes through PlateCharCodec. Both directions rebuild provinceMap
 * first. Each runs inside an Observable that emits one string and then completes.
 */
package app.control.impl

import app.util.PlateCharCodec
import com.lornenex.app.lib.device.module.CommonInfo
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable

class PlateNumberImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder) {

    /**
     * Maps a province character to its code as unpadded hex, for example "京" to "2" and "沪" to
     * "a".
     */
    private val provinceMap: MutableMap<String, String> = mutableMapOf()
    private val maskChar = "•"
    private val maskMap = mapOf(
        "•" to toHex(0x21)
    )

    fun encodePlate(content: String): Observable<String> {
        return createObservableOnSubscribe<String> { it ->
            try {
                initProvinceMap()
                // Empty input encodes to "00".
                if (content.isEmpty())
                    it.onNext("00")
                else {
                    var headIndex = -1
                    // Only the first character is looked up; otherwise headIndex stays -1 and head
                    // is never used.
                    val head = if (provinceMap.containsKey(content[0].toString())) {
                        headIndex = 0
                        val h = provinceMap[content[0].toString()]
                        // Pads a one-digit code to two digits, so "沪" becomes "0a", while "甘"
                        // (code 16) is already "10".
                        if (h!!.length == 1)
                            "0$h"
                        else
                            h
                    } else {
                        ""
                    }
                    val builder = StringBuilder()
                    for (i in content.indices) {
                        val car = content[i].toString()
                        // The mask test runs before the head test, so a mask at position 0 still
                        // encodes as "21".
                        if (car == maskChar) {
                            builder.append(maskMap[car])
                        } else {
                            if (i == headIndex) {
                                builder.append(head)
                            } else {
                                builder.append(PlateCharCodec.encode(car))
                            }
                        }
                    }
                    it.onNext(builder.toString())
                }
                it.onComplete()
            } catch (e: Exception) {
                // Once the subscriber has disposed, the exception is not delivered.
                if (it.isDisposed)
                    e.toString()
                else
                    it.onError(e)
            }
        }
    }

    /**
     * Rebuilds the map from the parallel companion arrays; it runs at the start of every encode
     * and decode.
     */
    fun initProvinceMap() {
        provinceMap.clear()
        for (i in provinceChar.indices) {
            provinceMap[provinceChar[i].toString()] = toHex(provinceCode[i])
        }
    }

    fun decodePlate(info: CommonInfo): Observable<String> {
        return createObservableOnSubscribe<String> { it ->
            try {
                initProvinceMap()
                if (info.string != null) {

                    val temp = StringBuilder()
                    val builder = StringBuilder()
                    for (i in info.string.indices) {
                        temp.append(info.string[i])
                        // Characters are taken in pairs, and an odd trailing character is ignored.
                        if (temp.length % 2 == 0) {
                            // Strips every "0" from a pair that starts with "0", so "0a" becomes
                            // "a" and matches "沪". A matching pair decodes to a province character
                            // at any position, not just the first.
                            val value = if (temp.startsWith("0"))
                                temp.toString().replace("0", "")
                            else
                                temp.toString()
                            if (provinceMap.containsValue(value)) {
                                for (entry in provinceMap.entries) {
                                    if (entry.value == value) {
                                        builder.append(entry.key)
                                        break
                                    }
                                }
                            } else {
                                // Parsing the pair as hex and reformatting it lets "21" match the
                                // mask; a pair that is not hex throws and ends in onError.
                                val value = toHex(temp.toString().toInt(16))
                                if (value == toHex(0x21)) {
                                    builder.append(maskChar)
                                } else {
                                    builder.append(PlateCharCodec.decode(temp.toString()))
                                }
                            }
                            temp.setLength(0)
                        }
                    }

                    it.onNext(builder.toString())
                } else {
                    it.onNext("")
                }
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed)
                    e.toString()
                else
                    it.onError(e)
            }
        }
    }

    /**
     * provinceCode is indexed by provinceChar's indices, so both arrays must keep 31 matching
     * entries.
     */
    companion object {
        val provinceChar = "云京冀吉宁川新晋桂沪津浙渝湘琼甘皖粤苏蒙藏豫贵赣辽鄂闽陕青鲁黑".toCharArray()
        val provinceCode: Array<Int> =
            arrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31)
    }
}
