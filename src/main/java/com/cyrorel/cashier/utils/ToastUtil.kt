/*
 * Shows toasts that do nothing when the context is null or the text is empty. The Int overload
 * takes a string resource id. sandboxShow shows a toast only when the cached sandbox flag is set,
 * and puts a fixed sandbox label in front of the message.
 */
package com.cyrorel.cashier.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import com.cyrorel.cashier.data.DataCache

fun shortShow( context: Context?, msg: String?) {
    if (context != null && !TextUtils.isEmpty(msg)) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

fun shortShow( context: Context?, msg: Int) {
    context ?: return
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

fun longShow( context: Context?, msg: String?) {
    if (context != null && !TextUtils.isEmpty(msg)) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}

fun sandboxShow( context: Context?, msg: String) {

    if (DataCache.instance.isSandBox && context != null && !TextUtils.isEmpty(msg)) {
        Toast.makeText(context, "沙盒环境：\n$msg", Toast.LENGTH_SHORT).show()
    }
}
