/*
 * Returns four characters drawn uniformly from the 36 upper-case letters and digits, e.g. "K7Q2".
 */
package com.cyrorel.cashier.net.session

import kotlin.collections.plus
import kotlin.random.Random

fun generateRandomString():String{
    val range = ('A'..'Z') + ('0'..'9')
    val random = Random
    val sb = StringBuilder()
    for (i in 0 until 4) {
        sb.append(range[random.nextInt(range.size)])
    }
    return sb.toString()
}
