/*
 * Serializable holder pairing one permission, described by a TransferEntityAuthorityDetailBean,
 * with the list of carriers that hold it. On export it is built from grouped authority records,
 * and on import its carriers are walked to recreate the permission on the new entity.
 */
package com.fr.decision.webservice.bean.data.transfer;

import java.io.Serializable;
import java.util.List;

/**
 * 同一项权限及拥有它的所有载体
 */
public class TransferEntityAuthoritiesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private TransferEntityAuthorityDetailBean privilegeDetail;
    /**
     * May be null: both the validity check and the import in AbstractTransferDataBuilder skip a
     * bean whose carrier list is null.
     */
    private List<TransferEntityAuthorityCarrierBean> carriers;

    public TransferEntityAuthoritiesBean() {
    }

    public TransferEntityAuthoritiesBean(TransferEntityAuthorityDetailBean privilegeDetail, List<TransferEntityAuthorityCarrierBean> carriers) {
        this.privilegeDetail = privilegeDetail;
        this.carriers = carriers;
    }

    public TransferEntityAuthorityDetailBean getPrivilegeDetail() {
        return privilegeDetail;
    }

    public void setPrivilegeDetail(TransferEntityAuthorityDetailBean privilegeDetail) {
        this.privilegeDetail = privilegeDetail;
    }

    public List<TransferEntityAuthorityCarrierBean> getCarriers() {
        return carriers;
    }

    public void setCarriers(List<TransferEntityAuthorityCarrierBean> carriers) {
        this.carriers = carriers;
    }
}
