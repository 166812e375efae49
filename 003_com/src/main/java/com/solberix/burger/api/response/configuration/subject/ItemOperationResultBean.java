/*
 * Reports the outcome of an operation over items: one ItemIdsBean for the ids that succeeded, one
 * for the ids that failed, and an optional string-keyed map of error details. It is built either
 * by one of the two static create methods or by the no-argument constructor followed by setters.
 * equals, hashCode and clone all cover the same three fields.
 */
package com.solberix.burger.api.response.configuration.subject;

import com.solberix.burger.api.bean.configuration.item.ItemIdsBean;
import com.solberix.burger.api.response.configuration.error.ErrorDetailBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class ItemOperationResultBean implements Bean {
    private ItemIdsBean success;
    private ItemIdsBean fail;
    /**
     * Stays null when the two-argument create is used or the setter is never called. Being a
     * LinkedHashMap, it keeps its error entries in insertion order.
     */
    private LinkedHashMap<String, ErrorDetailBean> errorDetailBeanMap;

    /**
     * Sets only success and fail, so getErrorDetailBeanMap on the result returns null. Passing
     * null for either id set leaves that field null as well.
     */
    public static ItemOperationResultBean create(ItemIdsBean successItemIds, ItemIdsBean failItemIds){
        ItemOperationResultBean itemOperationResultBean = new ItemOperationResultBean();
        itemOperationResultBean.setSuccess(successItemIds);
        itemOperationResultBean.setFail(failItemIds);
        return itemOperationResultBean;
    }

    /**
     * Like the two-argument form, but it also stores the given map. The setter assigns the
     * caller's map itself, so later changes the caller makes to it show up in this bean.
     */
    public static ItemOperationResultBean create(ItemIdsBean successItemIds, ItemIdsBean failItemIds, LinkedHashMap<String, ErrorDetailBean> errorDetailBeanMap){
        ItemOperationResultBean itemOperationResultBean = new ItemOperationResultBean();
        itemOperationResultBean.setSuccess(successItemIds);
        itemOperationResultBean.setFail(failItemIds);
        itemOperationResultBean.setErrorDetailBeanMap(errorDetailBeanMap);
        return itemOperationResultBean;
    }

    public ItemOperationResultBean() {
    }

    public ItemIdsBean getSuccess() {
        return success;
    }

    public void setSuccess(ItemIdsBean success) {
        this.success = success;
    }

    public ItemIdsBean getFail() {
        return fail;
    }

    public void setFail(ItemIdsBean fail) {
        this.fail = fail;
    }

    public LinkedHashMap<String, ErrorDetailBean> getErrorDetailBeanMap() {
        return errorDetailBeanMap;
    }

    public void setErrorDetailBeanMap(LinkedHashMap<String, ErrorDetailBean> errorDetailBeanMap) {
        this.errorDetailBeanMap = errorDetailBeanMap;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemOperationResultBean &&
                AssistUtils.equals(success, ((ItemOperationResultBean) obj).success) &&
                AssistUtils.equals(fail, ((ItemOperationResultBean) obj).fail) &&
                AssistUtils.equals(errorDetailBeanMap, ((ItemOperationResultBean) obj).errorDetailBeanMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(success, fail, errorDetailBeanMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The two id sets go through BeanCloneUtils.cloneBean. The error map goes through
     * BeanCloneUtils.clone, not cloneBeans as the search result beans use for their maps.
     */
    @Override
    public ItemOperationResultBean clone() {
        ItemOperationResultBean bean = new ItemOperationResultBean();
        bean.setSuccess(BeanCloneUtils.cloneBean(this.success));
        bean.setFail(BeanCloneUtils.cloneBean(this.fail));
        bean.setErrorDetailBeanMap(BeanCloneUtils.clone(this.errorDetailBeanMap));
        return bean;
    }
}
