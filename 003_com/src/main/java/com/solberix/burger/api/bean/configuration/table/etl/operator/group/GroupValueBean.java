/*
 * Top-level settings of a grouping step, holding dimensions keyed by string in a LinkedHashMap so
 * iteration follows insertion order, plus a ViewBean for the view. Equality, hashing and clone
 * each cover both parts.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class GroupValueBean implements Bean {
    /**
     * Starts as an empty map, so a new bean has no dimensions rather than a null map, though
     * setDimensions can still set null.
     */
    private LinkedHashMap<String, DimensionValueBean> dimensions = new LinkedHashMap<String, DimensionValueBean>();
    private ViewBean view;

    public LinkedHashMap<String, DimensionValueBean> getDimensions() {
        return dimensions;
    }

    public void setDimensions(LinkedHashMap<String, DimensionValueBean> dimensions) {
        this.dimensions = dimensions;
    }

    public ViewBean getView() {
        return view;
    }

    public void setView(ViewBean view) {
        this.view = view;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroupValueBean
                && AssistUtils.equals(dimensions, ((GroupValueBean) o).dimensions)
                && AssistUtils.equals(this.view, ((GroupValueBean) o).view);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimensions, view);
    }

    /**
     * The copy takes its map from BeanCloneUtils.cloneBeans and its view from cloneBean rather
     * than reusing this bean's references.
     */
    @Override
    public GroupValueBean clone() {
        GroupValueBean bean = new GroupValueBean();
        bean.setDimensions(BeanCloneUtils.cloneBeans(this.dimensions));
        bean.setView(BeanCloneUtils.cloneBean(this.view));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
