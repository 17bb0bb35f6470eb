/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib): what the channel reports
 * after init, here the channel's own account logout.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.InitCallbackParam;

public interface InitCallback {
    void onChannelAccountLogout(InitCallbackParam param);
}
