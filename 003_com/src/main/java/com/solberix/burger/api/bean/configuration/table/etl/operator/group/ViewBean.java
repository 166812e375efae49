/*
 * Holds two lists of strings for the view, dimension and views, which Jackson reads and writes
 * under the property names "10000" and "30000" instead of the field names.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ViewBean implements Bean {
    /**
     * The JSON key is this annotation value, not the field name, so renaming the key breaks
     * reading of JSON written with the old one.
     */
    @JsonProperty("10000")
    private List<String> dimension;
    @JsonProperty("30000")
    private List<String> views;


    public List<String> getDimension() {
        return dimension;
    }

    public void setDimension(List<String> dimension) {
        this.dimension = dimension;
    }

    public List<String> getViews() {
        return views;
    }

    public void setViews(List<String> views) {
        this.views = views;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ViewBean
                && AssistUtils.equals(dimension, ((ViewBean) o).dimension)
                && AssistUtils.equals(views, ((ViewBean) o).views);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension, views);
    }

    /**
     * Both lists go through BeanCloneUtils.clone instead of being assigned directly to the copy.
     */
    @Override
    public ViewBean clone() {
        ViewBean bean = new ViewBean();
        bean.setDimension(BeanCloneUtils.clone(this.dimension));
        bean.setViews(BeanCloneUtils.clone(this.views));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
