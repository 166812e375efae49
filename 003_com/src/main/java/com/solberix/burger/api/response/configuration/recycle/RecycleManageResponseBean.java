/*
 * Wraps a list of RecycleDetailResponseBean entries together with a total count. The count is
 * stored on its own and is not derived from the list, so it can differ from the list's size.
 * Equality, hashing and clone all cover both fields.
 */
package com.solberix.burger.api.response.configuration.recycle;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class RecycleManageResponseBean implements Bean {
    /**
     * The setter keeps the caller's list reference, so later changes made to that list show up in
     * this bean.
     */
    private List<RecycleDetailResponseBean> detailResponseBeans;
    private int totalCount;

    public List<RecycleDetailResponseBean> getDetailResponseBeans() {
        return detailResponseBeans;
    }

    public void setDetailResponseBeans(List<RecycleDetailResponseBean> detailResponseBeans) {
        this.detailResponseBeans = detailResponseBeans;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecycleManageResponseBean
                && AssistUtils.equals(this.totalCount, ((RecycleManageResponseBean) o).totalCount)
                && AssistUtils.equals(this.detailResponseBeans, ((RecycleManageResponseBean) o).detailResponseBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{detailResponseBeans, totalCount});
    }

    @Override
    public RecycleManageResponseBean clone() {
        RecycleManageResponseBean clone = new RecycleManageResponseBean();
        // The list is handed to BeanCloneUtils.clone, while the int count is copied by value.
        clone.setDetailResponseBeans(BeanCloneUtils.clone(this.detailResponseBeans));
        clone.setTotalCount(this.totalCount);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
