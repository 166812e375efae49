/*
 * Holds the payload of an authority change in final fields: the constructor sets the carrier type,
 * carrier id and privilege bean once, and the getters only read them back.
 */
package com.fr.decision.webservice.v10.authority.event;

import com.fr.decision.webservice.bean.authority.PrivilegeBean;

/**
 * 一次权限修改: 载体类型、载体id与修改的权限
 */
public class AuthorityEventInfo {

    private final String carrierType;
    private final String carrierId;
    private final PrivilegeBean privilegeBean;

    public AuthorityEventInfo(String carrierType, String carrierId, PrivilegeBean privilegeBean) {
        this.carrierType = carrierType;
        this.carrierId = carrierId;
        this.privilegeBean = privilegeBean;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public PrivilegeBean getPrivilegeBean() {
        return privilegeBean;
    }
}
