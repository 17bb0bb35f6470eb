/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib), which no registry serves:
 * a fluent parameter (setter returns the param, getter of the same name without argument) over
 * the one map of BaseParam.
 */
package com.tortetro.anysdklib.params;

public class RoleLevelUpParam extends BaseParam<RoleLevelUpParam> {
    public RoleLevelUpParam roleLevel(String roleLevel) {
        return param("roleLevel", roleLevel);
    }

    public RoleLevelUpParam roleName(String roleName) {
        return param("roleName", roleName);
    }

    public RoleLevelUpParam roleId(String roleId) {
        return param("roleId", roleId);
    }

    public RoleLevelUpParam serverId(String serverId) {
        return param("serverId", serverId);
    }

    public RoleLevelUpParam serverName(String serverName) {
        return param("serverName", serverName);
    }

    public RoleLevelUpParam extra(String extra) {
        return param("extra", extra);
    }
}
