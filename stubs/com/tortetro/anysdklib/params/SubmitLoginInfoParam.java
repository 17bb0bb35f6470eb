/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib), which no registry serves:
 * a fluent parameter (setter returns the param, getter of the same name without argument) over
 * the one map of BaseParam.
 */
package com.tortetro.anysdklib.params;

public class SubmitLoginInfoParam extends BaseParam<SubmitLoginInfoParam> {
    public SubmitLoginInfoParam roleLevel(String roleLevel) {
        return param("roleLevel", roleLevel);
    }

    public SubmitLoginInfoParam roleName(String roleName) {
        return param("roleName", roleName);
    }

    public SubmitLoginInfoParam roleId(String roleId) {
        return param("roleId", roleId);
    }

    public SubmitLoginInfoParam vipLevel(String vipLevel) {
        return param("vipLevel", vipLevel);
    }

    public SubmitLoginInfoParam serverId(String serverId) {
        return param("serverId", serverId);
    }

    public String serverId() {
        return string("serverId");
    }

    public SubmitLoginInfoParam serverName(String serverName) {
        return param("serverName", serverName);
    }

    public SubmitLoginInfoParam accountId(String accountId) {
        return param("accountId", accountId);
    }

    public String accountId() {
        return string("accountId");
    }

    public SubmitLoginInfoParam extra(String extra) {
        return param("extra", extra);
    }
}
