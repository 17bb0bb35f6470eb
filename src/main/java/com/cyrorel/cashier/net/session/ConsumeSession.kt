/*
 * Sends a JSON POST with package name, token and order number to the cashier host. The path is
 * built from merchantId, platformId and a random value derived from the body. The body must be
 * built before the address, because random depends on it.
 */
package com.cyrorel.cashier.net.session

import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.net.base.BaseHttpSession
import com.cyrorel.cashier.net.base.BaseResponse
import com.cyrorel.cashier.utils.MD5
import com.cyrorel.net.http.HttpsConfig
import com.cyrorel.os.MyEngine
import org.json.JSONObject

class ConsumeSession(token: String, orderNo: String) : BaseHttpSession() {

    private var random:String

    override val host: String
        get() = DataCache.instance.payCashierHost

    override val apiUriPath: String
        get() = "/payment/backend/api/common/" +(if(DataCache.instance.paymentParams!=null){
            if(DataCache.instance.paymentParams!!.merchantId!=null){
                DataCache.instance.paymentParams!!.merchantId
            }else{
                ""
            }
        }else{
            ""
        })+"/"+ (if(DataCache.instance.paymentParams!=null){
            DataCache.instance.paymentParams!!.platformId
        }else{
            ""
        })+"?random="+random

    init {
        if (DataCache.instance.isIgnoreSSL) {
            HttpsConfig.run()
        }
        contentType=ContentType.JSON
        addHeader("Content-Type", "application/json")
        val packageName = MyEngine.getEngine().getContext().getPackageName()
        val jsonObject = JSONObject()
        jsonObject.put("packageName", packageName)
        jsonObject.put("token", token)
        jsonObject.put("orderNo", orderNo)
        val json = jsonObject.toString()
        val generatedString = generateRandomString()
        // random is the generated string followed by MD5 of the JSON body plus that string, e.g.
        // "ab" + MD5(json + "ab").
        random = generatedString + MD5(json + generatedString)
        // address is set again here so the URL carries random, which only has a value from the
        // line above on.
        address = host + apiUriPath
        addJsonParam(json)
        //URL：merchantId/platformId?random=xxx
    }

    data class Response(val responseString: String) : BaseResponse(responseString) {


    }
}
