/*
 * A CountDownTimer that disables a button or a text view while it counts and re-enables it on
 * finish, forwarding both events to a TimeCountViewListener. Each constructor sets only one of the
 * two views and leaves the other null, so the safe calls skip it.
 */
package com.cyrorel.cashier.utils

import android.os.CountDownTimer
import android.widget.Button
import android.widget.TextView

class TimeCountView : CountDownTimer {
    private var button: Button? = null
    private var textView: TextView? = null


    private var listener: TimeCountViewListener

    // button used
    constructor(
        millisInFuture: Long, countDownInterval: Long,
        button: Button, listener: TimeCountViewListener
    ) : super(millisInFuture, countDownInterval) {
        this.button = button
        this.listener = listener
    }

    // textView used
    constructor(
        millisInFuture: Long, countDownInterval: Long,
        textView: TextView, listener: TimeCountViewListener
    ) : super(millisInFuture, countDownInterval) {
        this.textView = textView
        this.listener = listener
    }


    override fun onTick(millisUntilFinished: Long) {
        // Disabled again on every tick, so the view stays off for the whole countdown.
        button?.isEnabled = false
        textView?.isEnabled = false
        listener.onCountViewTick(millisUntilFinished)
    }

    override fun onFinish() {
        button?.isEnabled = true
        textView?.isEnabled = true
        listener.onCountViewFinish()
    }
}
