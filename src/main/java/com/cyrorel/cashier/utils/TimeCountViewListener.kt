/*
 * Callbacks that TimeCountView forwards on each countdown tick and once when it finishes.
 */
package com.cyrorel.cashier.utils

interface TimeCountViewListener {
    fun onCountViewTick(millisUntilFinished: Long)

    fun onCountViewFinish()
}
