/*
 * Describes one restriction setting item as a type code, a subtype code and a set of resource ids.
 * create builds an instance and runs the caller's id set through BeanCloneUtils.clone, the same
 * step clone() uses. setResourceIds, by contrast, stores whatever reference it is given. equals
 * and hashCode cover all three fields, and toString delegates to AssistUtils.
 */
package com.solberix.burger.api.response.configuration.restriction;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Set;

/**
 * 封装类
 *
 *
 */
public class RestrictionSettingItemsBean implements Bean {

    private int type;
    private int subtype;
    private Set<String> resourceIds;

    /**
     * The subType parameter fills the subtype field. Because ids arrive as a Set, each id can
     * appear at most once in the item.
     */
    public static RestrictionSettingItemsBean create(int type, int subType, Set<String> resourceIds) {
        RestrictionSettingItemsBean responseBean = new RestrictionSettingItemsBean();
        responseBean.setType(type);
        responseBean.setSubtype(subType);
        responseBean.setResourceIds(BeanCloneUtils.clone(resourceIds));
        return responseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public Set<String> getResourceIds() {
        return resourceIds;
    }

    /**
     * Keeps the given reference as is, so later changes the caller makes to that set show through
     * this bean.
     */
    public void setResourceIds(Set<String> resourceIds) {
        this.resourceIds = resourceIds;
    }

    @Override
    public boolean equals(Object another) {
        // instanceof makes a null argument return false, and the three fields are compared in
        // order, stopping at the first mismatch.
        return another instanceof RestrictionSettingItemsBean
                && AssistUtils.equals(type, ((RestrictionSettingItemsBean) another).type)
                && AssistUtils.equals(subtype, ((RestrictionSettingItemsBean) another).subtype)
                && AssistUtils.equals(resourceIds, ((RestrictionSettingItemsBean) another).resourceIds);
    }

    @Override
    public int hashCode() {
        // type and subtype are boxed into the array alongside resourceIds, matching the three
        // fields equals compares.
        return AssistUtils.hashCode(new Object[]{type, subtype, resourceIds});
    }

    @Override
    public Bean clone() {
        RestrictionSettingItemsBean cloneValue = new RestrictionSettingItemsBean();
        cloneValue.setType(this.type);
        cloneValue.setSubtype(this.subtype);
        // Same cloning step as create, so a clone built either way treats the id set alike.
        cloneValue.setResourceIds(BeanCloneUtils.clone(resourceIds));
        return cloneValue;

    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
