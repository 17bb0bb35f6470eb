/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib), which no registry serves:
 * a fluent parameter (setter returns the param, getter of the same name without argument) over
 * the one map of BaseParam.
 */
package com.tortetro.anysdklib.params;

public class PayParam extends BaseParam<PayParam> {
    public PayParam orderNumber(String orderNumber) {
        return param("orderNumber", orderNumber);
    }

    public PayParam productId(String productId) {
        return param("productId", productId);
    }

    public PayParam amount(int amount) {
        return param("amount", amount);
    }

    public PayParam price(float price) {
        return param("price", price);
    }

    public PayParam productName(String productName) {
        return param("productName", productName);
    }

    public PayParam desc(String desc) {
        return param("desc", desc);
    }

    public PayParam userId(String userId) {
        return param("userId", userId);
    }

    public PayParam frontURL(String frontURL) {
        return param("frontURL", frontURL);
    }

    public PayParam backURL(String backURL) {
        return param("backURL", backURL);
    }

    public PayParam token(String token) {
        return param("token", token);
    }

    public PayParam channelOrder(String channelOrder) {
        return param("channelOrder", channelOrder);
    }

    public PayParam signature(String signature) {
        return param("signature", signature);
    }

    public PayParam extra(String extra) {
        return param("extra", extra);
    }
}
