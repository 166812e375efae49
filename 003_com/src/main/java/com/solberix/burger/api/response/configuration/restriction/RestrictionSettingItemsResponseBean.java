/*
 * Wraps a list of RestrictionSettingItemsBean entries as a single response bean. Equality, hashing
 * and cloning all go through that one list.
 */
package com.solberix.burger.api.response.configuration.restriction;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 权限管理设置之具体对象细节设置
 *
 *
 */
public class RestrictionSettingItemsResponseBean implements Bean {

    /**
     * Stays null until setItemsBeans is called; AssistUtils.equals then compares it with the other
     * bean's list.
     */
    private List<RestrictionSettingItemsBean> itemsBeans;

    public List<RestrictionSettingItemsBean> getItemsBeans() {
        return itemsBeans;
    }

    public void setItemsBeans(List<RestrictionSettingItemsBean> itemsBeans) {
        this.itemsBeans = itemsBeans;
    }

    @Override
    public boolean equals(Object another) {
        return another instanceof RestrictionSettingItemsResponseBean
                && AssistUtils.equals(itemsBeans, ((RestrictionSettingItemsResponseBean) another).itemsBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{itemsBeans});
    }

    @Override
    public Bean clone() {
        RestrictionSettingItemsResponseBean cloneValue = new RestrictionSettingItemsResponseBean();
        // The list is passed through BeanCloneUtils.cloneBeans rather than having its reference
        // shared with the source.
        cloneValue.setItemsBeans(BeanCloneUtils.cloneBeans(this.itemsBeans));
        return cloneValue;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
