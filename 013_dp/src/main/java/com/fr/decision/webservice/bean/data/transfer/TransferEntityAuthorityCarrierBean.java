/*
 * Serializable record of one holder of a permission, kept with both its id and its name so import
 * can still find it in the target system when the id does not match there.
 */
package com.fr.decision.webservice.bean.data.transfer;

import java.io.Serializable;

/**
 * 拥有一项权限的载体: 用户、部门职位或角色; 导入时按名称在目标系统中查找
 */
public class TransferEntityAuthorityCarrierBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String roleId;
    /**
     * Integer form of the role type; AbstractTransferDataBuilder turns it back with
     * RoleType.fromInteger.
     */
    private int roleType;
    /**
     * Null when the user or custom role was missing at export; lookup then tries only the id.
     */
    private String roleName;
    private int authorityEntityType;
    /**
     * The constructor does not set it, so it stays false until checkAuthorityCarriersValid marks
     * whether the carrier resolves in the target system.
     */
    private boolean valid;

    public TransferEntityAuthorityCarrierBean() {
    }

    public TransferEntityAuthorityCarrierBean(String roleId, int roleType, String roleName, int authorityEntityType) {
        this.roleId = roleId;
        this.roleType = roleType;
        this.roleName = roleName;
        this.authorityEntityType = authorityEntityType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getAuthorityEntityType() {
        return authorityEntityType;
    }

    public void setAuthorityEntityType(int authorityEntityType) {
        this.authorityEntityType = authorityEntityType;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
