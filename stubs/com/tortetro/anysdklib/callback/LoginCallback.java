/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib): the result of a channel login.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;

public interface LoginCallback {
    void onLoginSuccess(LoginSuccessParam res);

    void onLoginFail(FailedOrCancelParam res);

    void onLoginCancel(FailedOrCancelParam res);
}
