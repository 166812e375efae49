/*
 * Gives authorizable entities such as Authority and GradeAuthority a shared slot for the authority
 * details attached when they are queried.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.List;

/**
 * 可被授权的实体
 */
public abstract class BaseAuthority extends BaseDataRecord {

    /**
     * 查询时附带的授权明细
     */
    private List<AuthorityDetail> authorityDetailList;

    /**
     * Returns the stored list itself, which is null until set.
     */
    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }
}
