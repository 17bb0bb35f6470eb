/*
 * Exposes the cashier's entry points. The setters write configuration flags into the DataCache
 * singleton, which the cashier activities read later. createOrder checks its required fields and
 * sends a CreateOrderSession through HttpApp. On a successful reply it stores the parsed payment
 * parameters in DataCache and reports through the callback. startPay then reads those stored
 * parameters and opens one of two activities, so a successful createOrder has to come before it.
 * Both calls re-resolve the service hosts from the sandbox flag, so setSandBox should be called
 * before them.
 */
package com.cyrorel.cashier

import android.content.Context
import android.content.Intent

import com.cyrorel.cashier.activity.BillingCashierActivity
import com.cyrorel.cashier.activity.InAppBillingActivity
import com.cyrorel.cashier.callback.CreateOrderCallback
import com.cyrorel.cashier.callback.PaymentCallback
import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.data.PageStyle
import com.cyrorel.cashier.data.getPaymentParams
import com.cyrorel.cashier.net.base.BaseResponse
import com.cyrorel.cashier.net.session.CreateOrderSession
import com.cyrorel.cashier.utils.httpFailError
import com.cyrorel.net.http.HttpApp
import com.cyrorel.os.MyEngine
import com.cyrorel.utils.LogUtil
import com.cyrorel.utils.ResUtil

import java.util.Locale

const val TAG = "@CyroRel.Cashier"

fun log(msg: String) {
    LogUtil.i(TAG,msg)
}

/**
 * Returns false only for a null context, and then leaves the engine context and hosts unchanged.
 * Otherwise the hosts are recomputed on every call, so they follow whatever isSandBox value is set
 * at that moment.
 */
private fun initContext(context: Context?): Boolean {
    if (context != null) {
        MyEngine.getEngine().context = context
        initHost()
    }else {
        log("initContext--context is null")
        return false
    }
    return true
}

// Host strings defined in resources take precedence over the built-in defaults.
private fun initHost() {
    // A resource counts as present only when getStringId returns an id greater than 0. Each flag
    // value and host pairs with its own resource name.
    DataCache.getInstance().payCashierHost = if (DataCache.getInstance().isSandBox) {
        if (ResUtil.getStringId("snail_billing_overseas_pay_cashier_sand_box") > 0)
            ResUtil.getString("snail_billing_overseas_pay_cashier_sand_box") else "http://us.cashier.billing.example"
    }
    else {
        if (ResUtil.getStringId("snail_billing_overseas_pay_cashier_official") > 0)
            ResUtil.getString("snail_billing_overseas_pay_cashier_official") else "https://us.cashier.billing.example"
    }

    DataCache.getInstance().createOrderHost = if (DataCache.getInstance().isSandBox) {
        if (ResUtil.getStringId("snail_billing_overseas_create_order_sand_box") > 0)
            ResUtil.getString("snail_billing_overseas_create_order_sand_box") else "http://10.206.2.253:8600"
    } else {
        if (ResUtil.getStringId("snail_billing_overseas_create_order_official") > 0)
            ResUtil.getString("snail_billing_overseas_create_order_official") else "https://uscloud.api.billing.example"
    }
}
/**
 * Sets the ignore-SSL and pay-info flags to the same value. Calling setIgnoreSSl or setPayInfoShow
 * afterwards overrides them, and calling them before is overwritten.
 */
fun setSandBox(isSandBox: Boolean) {
    log("setSandBox($isSandBox)")
    DataCache.getInstance().isSandBox = isSandBox
    setIgnoreSSl(isSandBox)
    setPayInfoShow(isSandBox)
}

fun setIgnoreSSl(isIgnore : Boolean) {
    log("setIgnoreSSl($isIgnore)")
    DataCache.getInstance().isIgnoreSSL = isIgnore
}

/**
 * BaseBillingActivity applies this locale to its resources on create, on resume and when its
 * content changes.
 */
fun setLanguage(local : Locale) {
    log("setLanguage($local)")
    DataCache.getInstance().locale = local
}

fun setPayInfoShow(isShow: Boolean) {
    log("setPayInfoShow($isShow)")
    DataCache.getInstance().isPayInfoVisible = isShow
}

fun setPageStyle(pageStyle : PageStyle) {
    log("setPageStyle($pageStyle)")
    DataCache.getInstance().pageStyle = pageStyle
}

/**
 * Without parameters stored by a successful createOrder, it logs and returns without ever calling
 * paymentCallback.
 */
fun startPay(context: Context,paymentCallback: PaymentCallback) {
    log("startPay(context=$context;paymentCallback=$paymentCallback)")
    if (!initContext(context)) return
    val paymentParams = DataCache.getInstance().paymentParams?:return log("paymentParams is null")
    // The callback is kept in DataCache so the activities can report to it. For example, backing
    // out of the state page reports code 0 with a cancel message.
    DataCache.getInstance().paymentCallback = paymentCallback
    // For example, platformId 0 opens the cashier with page id 0, which BillingCashierActivity
    // shows as PaymentStateFragment. Any positive platformId opens InAppBillingActivity.
    val intent =  if (paymentParams.platformId > 0){
        Intent(context, InAppBillingActivity::class.java)
    } else {
        Intent(context, BillingCashierActivity::class.java).apply {
            putExtra("cashier_page_id",0)
        }
    }

    context.startActivity(intent)
}

fun createOrder(context : Context,accountId: String,issuerId: String,roleUid: String, gameId: String,
                           serverId: String, productCode: String,country: String?,userLang : String, ext: String?,
                           productName: String?, accessId: String?, accessType: String?, accessPasswd: String?,
                           accessKey: String?, createOrderCallback: CreateOrderCallback) {
    // The password and key are masked in the log, while the other arguments are logged as given.
    log("createOrder(context=$context;accountId=$accountId;issuerId=$issuerId;roleUid=$roleUid;gameId=$gameId;serverId=$serverId" +
            "productCode=$productCode;country=$country;ext=$ext;productName=$productName;accessId=$accessId;accessType=$accessType;accessPasswd=***;accessKey=***)")
    if (!initContext(context)) return
    // Each failed check returns before any request is made, so createOrderCallback is never called
    // for it.
    if(accountId.isEmpty()) return log("accountId is null")
    if(issuerId.isEmpty()) return log("issuerId is null")
    if(roleUid.isEmpty()) return log("roleUid is null")
    if(gameId.isEmpty()) return log("gameId is null")
    if(serverId.isEmpty()) return log("serverId is null")
    if(productCode.isEmpty()) return log("productCode is null")

    val httpApp = HttpApp(context)
    // A null result is dropped without calling the callback.
    httpApp.setOnHttpResultListener { result ->
        result ?: return@setOnHttpResultListener
        var orderId = ""
        var success = false
        var msg = ""
        // Outcomes: an HTTP failure gives success false with the httpFailError text. A code other
        // than 1 gives the server errorMessage. Code 1 with unparseable parameters gives success
        // false with an empty orderId and an empty message.
        if (result.isSuccess) {
            val response = result.httpSession.responseData as String
            val baseResponse = BaseResponse(response)
            if (baseResponse.code == 1) {
                val paymentParams = getPaymentParams(response)
                if (paymentParams != null) {
                    // The product id is overwritten with the requested productCode. The new
                    // parameters replace any earlier ones that startPay would read.
                    paymentParams.productId = productCode
                    DataCache.getInstance().paymentParams = paymentParams
                    orderId = paymentParams.orderNo
                    success = true
                }
            } else {
                msg = baseResponse.errorMessage
            }
        } else {
            msg = httpFailError(result.httpError)
        }
        createOrderCallback.onCreateOrderCallback(success, orderId, msg)
    }

    // The listener is set before the request is sent, so no reply can arrive without a handler.
    val createOrderSession = CreateOrderSession(accountId,issuerId,roleUid,gameId,serverId,productCode,
        country,userLang,ext,productName,accessId,  accessType,  accessPasswd, accessKey)
    httpApp.request(createOrderSession)
}
