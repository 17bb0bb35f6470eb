/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib): the result of creating an order.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;

public interface CreateOrderCallback {
    void onCreateOrder(CreateOrderCallbackParam res);

    void onCreateOrderFailed(FailedOrCancelParam res);
}
