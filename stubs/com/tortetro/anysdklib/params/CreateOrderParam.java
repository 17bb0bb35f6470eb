/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib), which no registry serves:
 * a fluent parameter (setter returns the param, getter of the same name without argument) over
 * the one map of BaseParam.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderParam extends BaseParam<CreateOrderParam> {
    public CreateOrderParam serverId(String serverId) {
        return param("serverId", serverId);
    }

    public String serverId() {
        return string("serverId");
    }

    public CreateOrderParam accountId(String accountId) {
        return param("accountId", accountId);
    }

    public CreateOrderParam price(String price) {
        return param("price", price);
    }

    public CreateOrderParam extra(String extra) {
        return param("extra", extra);
    }

    public String extra() {
        return string("extra");
    }
}
