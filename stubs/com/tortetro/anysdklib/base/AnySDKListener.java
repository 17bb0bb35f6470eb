/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib): a listener that the channel
 * fires for a message code or a call.
 */
package com.tortetro.anysdklib.base;

import com.tortetro.anysdklib.params.AnySDKCallbackParam;

public interface AnySDKListener {
    void onCallback(AnySDKCallbackParam res);
}
