/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib), which no registry serves:
 * a fluent parameter (setter returns the param, getter of the same name without argument) over
 * the one map of BaseParam.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderCallbackParam extends BaseParam<CreateOrderCallbackParam> {
    public CreateOrderCallbackParam orderNumber(String orderNumber) {
        return param("orderNumber", orderNumber);
    }

    public String orderNumber() {
        return string("orderNumber");
    }

    public CreateOrderCallbackParam extra(String extra) {
        return param("extra", extra);
    }

    public String extra() {
        return string("extra");
    }
}
