/*
 * Describes a change to recycled items within one module: an int module type, a parent id and a
 * list of RecycleModifyDetailInfoBean entries, one per item. equals and hashCode cover all three
 * fields and compare the list as a single value. clone builds a fresh bean and fills it field by
 * field.
 */
package com.solberix.burger.api.request.configuration.recycle;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class RecycleModifyInfoBean implements Bean {
    /**
     * moduleType is a primitive int, so a request that leaves it out gives 0.
     */
    private int moduleType;
    private String parentId;
    /**
     * The setter stores the list it is given and the getter returns that same list, so a caller
     * that keeps the list shares it with this bean.
     */
    private List<RecycleModifyDetailInfoBean> detailInfoBeans;

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<RecycleModifyDetailInfoBean> getDetailInfoBeans() {
        return detailInfoBeans;
    }

    public void setDetailInfoBeans(List<RecycleModifyDetailInfoBean> detailInfoBeans) {
        this.detailInfoBeans = detailInfoBeans;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RecycleModifyInfoBean
                && AssistUtils.equals(this.moduleType, ((RecycleModifyInfoBean) obj).moduleType)
                && AssistUtils.equals(this.parentId, ((RecycleModifyInfoBean) obj).parentId)
                && AssistUtils.equals(this.detailInfoBeans, ((RecycleModifyInfoBean) obj).detailInfoBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.moduleType, this.parentId, this.detailInfoBeans);
    }

    @Override
    public RecycleModifyInfoBean clone() {
        RecycleModifyInfoBean cloneBean = new RecycleModifyInfoBean();
        cloneBean.setModuleType(this.moduleType);
        cloneBean.setParentId(this.parentId);
        // The list and each detail bean in it are cloned, unlike the parent id, which is an
        // immutable String.
        cloneBean.setDetailInfoBeans(BeanCloneUtils.cloneBeans(this.detailInfoBeans));
        return cloneBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
