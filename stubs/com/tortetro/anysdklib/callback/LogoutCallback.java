/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib): the result of a channel logout.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;

public interface LogoutCallback {
    void onLogoutSuccess(LogoutSuccessParam res);

    void onLogoutFailed(FailedOrCancelParam res);
}
