/*
 * Hex-encodes strings: MD5 hashes the UTF-8 bytes into a 32-character uppercase digest, and enCode
 * writes a string's bytes in a named charset as uppercase hex. Both print and swallow exceptions,
 * so they return "" instead of throwing.
 */
package com.cyrorel.cashier.utils

import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale

fun MD5(origin: String): String {
    var result = ""
    try {
        val md = MessageDigest.getInstance("MD5")
        md.update(origin.toByteArray(Charset.forName("UTF-8")))
        result = String(toHex(md.digest(), false))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

private val DIGITS_LOWER =
    charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
private val DIGITS_UPPER =
    charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

/**
 * Each byte becomes two chars, high nibble first. The masks drop the sign extension, so byte -1
 * gives "FF" in uppercase.
 */
private fun toHex(data: ByteArray, toLowerCase: Boolean): CharArray {
    val l = data.size
    val out = CharArray(l shl 1)
    val toDigits = if (toLowerCase) DIGITS_LOWER else DIGITS_UPPER
    var i = 0
    var j = 0
    while (i < l) {
        out[j++] = toDigits[(0xF0 and data[i].toInt()) ushr 4]
        out[j++] = toDigits[0x0F and data[i].toInt()]
        i++
    }
    return out
}

fun enCode(source: String, charsetName: String): String {
    var strRet = ""
    try {
        val bt: ByteArray? = source.toByteArray(Charset.forName(charsetName))
        if (bt == null) {
            return ""
        }
        for (i in bt.indices) {
            var bTmp: Int = bt[i].toInt()
            // Negative bytes map to 128..255: -1 becomes 127 + 128 = 255.
            if (bTmp < 0) {
                bTmp = (0x7F and bTmp) + 128
            }
            var s = Integer.toHexString(bTmp)
            // Pads each byte to two digits: byte 10 gives "a", which is stored as "0A".
            if (s.length < 2) {
                s = "0$s"
            }
            strRet += s.uppercase(Locale.getDefault())
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return strRet
}
