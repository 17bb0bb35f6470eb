/*
 * Parses a JSON reply into one numeric code and a message, then turns them into user-facing text
 * through string resources. Several fields can set code, and later ones win: result, then code,
 * then msgcode, then status. Input that isn't valid JSON, or a field of the wrong type, stops
 * parsing at that point. Whatever was set before that point is kept, so with nothing set, code
 * stays 0 and message stays empty.
 */
package com.cyrorel.cashier.net.base

import android.text.TextUtils
import com.cyrorel.utils.ResUtil
import org.json.JSONException
import org.json.JSONObject

open class BaseResponse(jsonString: String) {

    var code = 0
    private var codeStr = ""
    private var message = ""
    private var status = ""

    init {
        try {
            val jsonObject = JSONObject(jsonString)
            if (jsonObject.has("result")) {
                code = jsonObject.getInt("result")
            }
            if (jsonObject.has("code")) {
                val any = jsonObject.get("code")
                if (any is String) {
                    val string = jsonObject.getString("code")
                    // Text codes map onto 0 and 1: "success" and "1" give 1, "fail" and "0" give
                    // 0. Any other string is kept in codeStr and parsed as a number, falling back
                    // to 0, e.g. "-12" gives -12 and "abc" gives 0.
                    when (string) {
                        "0" -> {
                            code = 0
                        }

                        "1" -> {
                            code = 1
                        }

                        "success" -> {
                            code = 1
                        }

                        "fail" -> {
                            code = 0
                        }

                        else -> {
                            try {
                                codeStr = string
                                code = string.toInt()
                            } catch (e: java.lang.Exception) {
                                code = 0
                            }
                        }
                    }
                } else {
                    code = jsonObject.getInt("code")
                }

            }
            if (jsonObject.has("msgcode")) {
                code = jsonObject.getInt("msgcode")
            }
            // status overrides every earlier code: "success" gives 1, any other value 0, e.g.
            // {"code":5,"status":"ok"} ends with code 0.
            if (jsonObject.has("status")) {
                val status = jsonObject.getString("status")
                code = if("success" == status){
                    1
                }else{
                    0
                }

                this.status = jsonObject.getString("status")
            }
            if (jsonObject.has("msg")) {
                message = jsonObject.getString("msg")
            }
            // When both are present, "message" wins over "msg".
            if (jsonObject.has("message")) {
                message = jsonObject.getString("message")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun getMessage(): String {
        // An empty message falls back to a generic unknown-error string.
        return if (message.isEmpty()) {
            ResUtil.getString("snail_cashier_toast_error_unknown")
        } else {
            message
        }
    }


    fun getErrorMessage(msgCode: Int, defaultMsg: String): String {
        return getErrorMessage("" + msgCode, defaultMsg)
    }

    private fun getErrorMessage(tempCode: String, defaultMsg: String): String {
        var tempCode = tempCode
        // A leading minus is dropped so -3 and 3 map to the same resource name,
        // snail_billing_error_code_3.
        val substring = tempCode.substring(0, 1)
        if (substring == "-") {
            tempCode = tempCode.substring(1)
        }
        return if (TextUtils.isEmpty(defaultMsg)) {
            ResUtil.getString("snail_billing_error_code_unknown")
        } else {
            getErrorMsg(tempCode, defaultMsg)
        }
    }

    /**
     * Same lookup as getErrorMessage but uses the parsed code and message; an empty message gives
     * the unknown-code string instead of a code lookup.
     */
    val errorMessage: String get() {
        var tempCodeStr = "" + code
        val substring = tempCodeStr.substring(0, 1)
        if (substring == "-") {
            tempCodeStr = tempCodeStr.substring(1)
        }
        return if (TextUtils.isEmpty(message)) {
            ResUtil.getString("snail_billing_error_code_unknown")
        } else {
            getErrorMsg(tempCodeStr, message)
        }
    }

    /**
     * If defaultMsg looks like JSON with a msg field, that field is returned; otherwise the
     * resource for tempCode is looked up. Any exception, such as "{msg" not parsing, returns
     * defaultMsg unchanged.
     */
    private fun getErrorMsg(tempCode: String, defaultMsg: String): String {
        return try {
            if (defaultMsg.contains("{") && defaultMsg.contains("msg")) {
                val jsonObject = JSONObject(defaultMsg)
                if (jsonObject.has("msg")) {
                    jsonObject.getString("msg")
                } else
                    ResUtil.getString("snail_billing_error_code_$tempCode")
            } else
                ResUtil.getString("snail_billing_error_code_$tempCode")
        } catch (e: Exception) {
            defaultMsg
        }
    }
}
