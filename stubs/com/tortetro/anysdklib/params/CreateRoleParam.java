/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib), which no registry serves:
 * a fluent parameter (setter returns the param, getter of the same name without argument) over
 * the one map of BaseParam.
 */
package com.tortetro.anysdklib.params;

public class CreateRoleParam extends BaseParam<CreateRoleParam> {
    public CreateRoleParam roleName(String roleName) {
        return param("roleName", roleName);
    }

    public CreateRoleParam roleId(String roleId) {
        return param("roleId", roleId);
    }

    public CreateRoleParam serverId(String serverId) {
        return param("serverId", serverId);
    }

    public CreateRoleParam serverName(String serverName) {
        return param("serverName", serverName);
    }

    public CreateRoleParam extra(String extra) {
        return param("extra", extra);
    }
}
