/*
 * Creates an order with a signed request. The constructor picks the access credentials and adds
 * the order fields as billing pairs. It then signs the request and sets the headers through
 * addHeaderArgs, so a new instance is ready to send.
 */
package com.cyrorel.cashier.net.session

import com.cyrorel.cashier.data.BillingSecurity
import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.net.base.AccessVerityHttpSession
import com.cyrorel.net.http.HttpsConfig
import com.cyrorel.os.MyEngine
import org.json.JSONObject

class CreateOrderSession(
    accountId: String,
    issuerId: String,
    roleUid: String,
    gameId: String,
    serverId: String,
    productCode: String,
    country: String?,
    userLang: String,
    ext: String?,
    productName: String?,
    accessId: String?,
    accessType: String?,
    accessPasswd: String?,
    seed: String?,
) : AccessVerityHttpSession() {

    override val host: String
        get() = DataCache.instance.createOrderHost

    override val apiUriPath: String
        get() = "/api/v1/imprest/create"

    init {

        // Credentials are used all-or-nothing. If any one of the four is null or empty, all four
        // come from BillingSecurity, sandBox or official by isSandBox, with seed taken from
        // accessKey. Supplying three of the four still uses the stored set.
        if (accessId.isNullOrEmpty() || accessType.isNullOrEmpty() || accessPasswd.isNullOrEmpty() || seed.isNullOrEmpty()) {
            val billingSecurity = if (DataCache.instance.isSandBox) {
                BillingSecurity.sandBox
            } else {
                BillingSecurity.official
            }
            this.accessId = billingSecurity.accessId
            this.accessType = billingSecurity.accessType
            this.accessPasswd = billingSecurity.accessPasswd
            this.seed = billingSecurity.accessKey
        } else {
            this.accessId = accessId
            this.accessType = accessType
            this.accessPasswd = accessPasswd
            this.seed = seed
        }

        createSession(
            accountId,
            issuerId,
            roleUid,
            gameId,
            serverId,
            productCode,
            country,
            userLang,
            ext,
            productName)
    }

    private fun createSession(
        accountId: String,
        issuerId: String,
        roleUid: String,
        gameId: String,
        serverId: String,
        productCode: String,
        country: String?,
        userLang: String,
        ext: String?,
        productName: String?,
    ) {
        if (DataCache.instance.isSandBox) {
            HttpsConfig.run()
        }
        // Pairs become JSON body keys in this order; account is always sent empty, while country
        // and productName are sent only when non-empty.
        addBillingPair("account", "")
        addBillingPair("accountId", accountId)
        addBillingPair("issuerId", issuerId)
        addBillingPair("roleUid", roleUid)
        addBillingPair("gameId", gameId)
        addBillingPair("serverId", serverId)
        addBillingPair("productCode", productCode)
        addBillingPair("userLang", userLang)
        if (!country.isNullOrEmpty()) {
            addBillingPair("country", country)
        }
        // When non-empty, ext must be a JSON object string; otherwise JSONObject throws and
        // nothing here catches it. productcode and packageName are put into it, replacing any keys
        // of the same name.
        val jsonObject = if (!ext.isNullOrEmpty()) {
            JSONObject(ext)
        } else {
            JSONObject()
        }
        jsonObject.put("productcode", productCode)
        jsonObject.put(
            "packageName",
            MyEngine.getEngine().context.applicationContext.packageName)
        addBillingPair("ext", jsonObject.toString())
        if (!productName.isNullOrEmpty()) {
            addBillingPair("productName", productName)
        }
        addBillingPair("webtype", "android")

        // Called last, since it serializes every pair added above into the signed body; pairs
        // added afterwards would be neither sent nor signed.
        addHeaderArgs()
    }

}
