/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib), which no registry serves:
 * a fluent parameter (setter returns the param, getter of the same name without argument) over
 * the one map of BaseParam.
 */
package com.tortetro.anysdklib.params;

public class LoginSuccessParam extends BaseParam<LoginSuccessParam> {
    public LoginSuccessParam userId(String userId) {
        return param("userId", userId);
    }

    public String userId() {
        return string("userId");
    }

    public LoginSuccessParam token(String token) {
        return param("token", token);
    }

    public String token() {
        return string("token");
    }

    public LoginSuccessParam loginString(String loginString) {
        return param("loginString", loginString);
    }

    public String loginString() {
        return string("loginString");
    }
}
