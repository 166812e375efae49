/*
 * Carries a list of restriction detail rows together with a total count as one response bean.
 * equals and hashCode both cover the same two fields through AssistUtils. clone builds a fresh
 * instance from those fields, and toString hands the whole bean to AssistUtils.
 */
package com.solberix.burger.api.response.configuration.restriction;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 响应的权限管理模型类
 *
 */
public class RestrictionManageResponseBean implements Bean {

    /**
     * Set independently of totalCount; nothing in this class keeps the list size and the count in
     * agreement.
     */
    private List<RestrictionDetailResponseBean> detailResponseBeans;
    private int totalCount;

    public List<RestrictionDetailResponseBean> getDetailResponseBeans() {
        return detailResponseBeans;
    }

    public void setDetailResponseBeans(List<RestrictionDetailResponseBean> detailResponseBeans) {
        this.detailResponseBeans = detailResponseBeans;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public boolean equals(Object another) {
        return another instanceof RestrictionManageResponseBean
                && AssistUtils.equals(totalCount, ((RestrictionManageResponseBean) another).totalCount)
                && AssistUtils.equals(detailResponseBeans, ((RestrictionManageResponseBean) another).detailResponseBeans);
    }

    @Override
    public int hashCode() {
        // The hash covers exactly the fields equals compares, so equal beans hash alike;
        // reordering the array would change hash values.
        return AssistUtils.hashCode(new Object[]{detailResponseBeans, totalCount});
    }

    @Override
    public Bean clone() {
        RestrictionManageResponseBean cloneValue = new RestrictionManageResponseBean();
        // The list goes through BeanCloneUtils.cloneBeans instead of having its reference copied,
        // while totalCount is a primitive and copies by value.
        cloneValue.setDetailResponseBeans(BeanCloneUtils.cloneBeans(this.detailResponseBeans));
        cloneValue.setTotalCount(this.totalCount);
        return cloneValue;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
