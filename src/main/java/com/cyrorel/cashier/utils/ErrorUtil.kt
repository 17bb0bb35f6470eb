/*
 * Turns an HttpError into a user-facing message looked up by resource name. Connect failure,
 * timeout and out-of-memory each have their own text, and every other value, including ERROR and
 * RESPONSE_ERROR, gets the unknown-error text.
 */
package com.cyrorel.cashier.utils

import com.cyrorel.net.http.HttpResult.HttpError
import com.cyrorel.utils.ResUtil

fun httpFailError(httpError: HttpError): String {
    return when (httpError) {

        HttpError.CONNECT_FAILED -> ResUtil.getString("snail_cashier_error_http_connect_fail")
        HttpError.CONNECT_TIME_OUT -> ResUtil.getString("snail_cashier_error_http_connect_timeout")
        HttpError.ERROR  -> ResUtil.getString("snail_cashier_toast_error_unknown")
        HttpError.RESPONSE_ERROR  -> ResUtil.getString("snail_cashier_toast_error_unknown")
        HttpError.OUT_OF_MEMORY -> ResUtil.getString("snail_cashier_error_http_connect_oom")
        else -> ResUtil.getString("snail_cashier_toast_error_unknown")
    }
}
