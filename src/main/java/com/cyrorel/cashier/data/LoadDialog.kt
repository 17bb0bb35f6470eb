/*
 * Builds a dialog whose only content is a ProgressBar, without showing it; the caller shows it and
 * dismisses it.
 */
package com.cyrorel.cashier.data

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * The loading dialog of the cashier pages: a spinner that the user can't dismiss.
 */
fun loadDialog(context: Context): Dialog {
    return Dialog(context).apply {
        setContentView(ProgressBar(context))
        setCancelable(false)
        // window is null-checked. A transparent background leaves only the spinner visible, not a
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
