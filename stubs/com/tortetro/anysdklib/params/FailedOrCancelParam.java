/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib), which no registry serves:
 * a fluent parameter (setter returns the param, getter of the same name without argument) over
 * the one map of BaseParam.
 */
package com.tortetro.anysdklib.params;

public class FailedOrCancelParam extends BaseParam<FailedOrCancelParam> {
    public FailedOrCancelParam msg(String msg) {
        return param("msg", msg);
    }

    public String msg() {
        return string("msg");
    }

    public FailedOrCancelParam exception(Exception exception) {
        return param("exception", exception);
    }
}
