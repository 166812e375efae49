/*
 * Wraps a list of widget index entries as one response bean, built with create or the setter.
 * Equality, hashing and text come from AssistUtils over that list, and clone passes it through
 * BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.configuration.report;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class WidgetCollectionResponseBean implements Bean {

    private List<WidgetIndexBean> availableWidgets;

    /**
     * Keeps the caller's list as given, neither copied nor checked, so null is accepted and later
     * changes to that list show in the bean.
     */
    public static WidgetCollectionResponseBean create(List<WidgetIndexBean> widgets) {
        WidgetCollectionResponseBean bean = new WidgetCollectionResponseBean();
        bean.setAvailableWidgets(widgets);
        return bean;
    }

    public List<WidgetIndexBean> getAvailableWidgets() {
        return availableWidgets;
    }

    public void setAvailableWidgets(List<WidgetIndexBean> availableWidgets) {
        this.availableWidgets = availableWidgets;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WidgetCollectionResponseBean
                && AssistUtils.equals(this.availableWidgets, ((WidgetCollectionResponseBean) o).availableWidgets);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.availableWidgets);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public WidgetCollectionResponseBean clone() {
        // The new bean starts with a null list, which the setter then replaces.
        WidgetCollectionResponseBean clone = new WidgetCollectionResponseBean();
        clone.setAvailableWidgets(BeanCloneUtils.cloneBeans(this.availableWidgets));
        return clone;
    }
}
