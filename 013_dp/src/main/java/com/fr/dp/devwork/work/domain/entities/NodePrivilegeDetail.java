/*
 * One privilege entry of a tree node: a type, which defaults to the ETL management authority type,
 * and a value given at construction.
 */
package com.fr.dp.devwork.work.domain.entities;

import com.fr.dp.constants.DPAuthorityType;

public class NodePrivilegeDetail {

    /**
     * Evaluated for each instance at construction; only setPrivilegeType changes it afterwards.
     */
    private int privilegeType = DPAuthorityType.ETL_MANAGEMENT.getAuthType();
    private int privilegeValue;

    public NodePrivilegeDetail(int privilegeValue) {
        this.privilegeValue = privilegeValue;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public int getPrivilegeValue() {
        return privilegeValue;
    }

    public void setPrivilegeValue(int privilegeValue) {
        this.privilegeValue = privilegeValue;
    }
}
