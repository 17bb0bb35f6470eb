/*
 * Builds signed JSON POST requests. Subclasses first set the four access fields and add their
 * billing pairs, then call addHeaderArgs once. That call turns the pairs into the JSON body and
 * fills headerMap with the access fields, a timestamp and a version. It then adds an accessVerify
 * header, computed from the body, apiUriPath, the header values and seed.
 */
package com.cyrorel.cashier.net.base

import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.utils.MD5
import com.cyrorel.utils.LogUtil
import org.json.JSONObject

abstract class AccessVerityHttpSession : BasePairsHttpSession() {

    /**
     * Holds the header values that are both sent as headers and fed into the signature;
     * Content-Type goes through addHeader directly and is not signed.
     */
    private val headerMap = mutableMapOf<String, String>()

    protected var accessId = ""
    protected var accessType = ""
    protected var accessPasswd = ""
    protected var seed = ""

    fun addHeaderArgs() {
        val jsonObject = JSONObject()
        for (pair in getBillingPairList()) {
            jsonObject.put(pair.name, pair.value)
        }
        val httpBody = if (jsonObject.length() > 0) {
            jsonObject.toString()
        } else {
            ""
        }
        addJsonParam(httpBody)
        headerMap["accessId"] = accessId
        headerMap["accessType"] = accessType
        headerMap["accessPasswd"] = accessPasswd
        // Unix time in whole seconds, e.g. 1234567 ms gives 1234.
        headerMap["second"] = "${(System.currentTimeMillis() / 1000).toInt()}"
        headerMap["signVersion"] = "1.0"
        // Computed only after the five entries above are in headerMap, because signString reads
        // them; the same httpBody string is both sent and signed.
        headerMap["accessVerify"] = getVerityStr(httpBody)
        addHeader("Content-Type", "application/json")
        contentType=ContentType.JSON
        // 添加Header
        for (headerName in headerMap.keys) {
            addHeader(headerName, headerMap[headerName])
        }
    }

    private fun getVerityStr(body:String):String{
        return signString(body)
    }

    /**
     * 对参数进行加签
     */
    private fun signString(httpBody: String?): String {
        //参数按照ASCLL排序
        val httpBody = if (httpBody == null) {
            ""
        }else{
            httpBody
        }
        val headerMap = HashMap<String, String>()
        headerMap.putAll(this@AccessVerityHttpSession.headerMap)
        var keys = ArrayList<String>(headerMap.keys)
        // Sorted keys give accessId, accessPasswd, accessType, second, signVersion, so the signed
        // text is body + apiUriPath + those five values in that order + seed.
        keys.sort()
        LogUtil.d("@CyroRel.Cashier","排序后的key:$keys")
        val singNature = StringBuilder()
        singNature.append(httpBody)
        singNature.append(apiUriPath)
        for (key in keys) {
            val value = headerMap[key]
            // accessVerify is skipped so a previous signature already in headerMap never feeds
            // into a new one.
            if (!("callback" == key || "accessVerify" == key)) {
                singNature.append(value)
            }
        }
        singNature.append(seed)
        val accessVerity = singNature.toString()
        val md5 = MD5(accessVerity)
        if (DataCache.instance.isSandBox) {
            LogUtil.d("@CyroRel.Cashier", "singNature String:$singNature")
            LogUtil.d("@CyroRel.Cashier", "accessVerify:$md5")
        }
        return md5
    }


}
