/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib): the result of a channel payment.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public interface PayCallback {
    void onPaySuccess(PaySuccessParam res);

    void onPayFailed(FailedOrCancelParam res);

    void onPayCancel(FailedOrCancelParam res);
}
