/*
 * Wraps a single list of column values, written to JSON under the name value, with equality,
 * hashing and copying through the Bean contract.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ColumnDataResponseBean implements Bean {

    @JsonProperty("value")
    private List<Object> value;

    /**
     * Keeps the passed list by reference; nothing is copied until clone is called.
     */
    public static ColumnDataResponseBean create(List<Object> value) {
        ColumnDataResponseBean bean = new ColumnDataResponseBean();
        bean.setValue(value);
        return bean;
    }

    public List<Object> getValue() {
        return value;
    }

    public void setValue(List<Object> value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ColumnDataResponseBean
                && AssistUtils.equals(this.value, ((ColumnDataResponseBean) o).value));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ColumnDataResponseBean clone() {
        ColumnDataResponseBean clone = new ColumnDataResponseBean();
        // The list goes through BeanCloneUtils.clone; its elements are typed as Object, so how
        // each element is treated depends on that helper.
        clone.setValue(BeanCloneUtils.clone(this.value));
        return clone;
    }
}
