/*
 * Describes a filter operator whose value is a list of FilterBean conditions kept alongside the
 * shared operator fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.filter.FilterBean;
import com.fr.stable.AssistUtils;

import java.util.List;

public class FilterOperatorBean extends AbstractOperatorBean {
    private List<FilterBean> value;

    @Override
    public int getType() {
        // Type code 5, which the resolver maps back to FilterOperatorBean.
        return 5;
    }

    public void setValue(List<FilterBean> value) {
        this.value = value;
    }

    public List<FilterBean> getValue() {
        return value;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        // Dispatches to visit(FilterOperatorBean).
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // A different operator subclass fails the class test even when its shared fields match.
        return o instanceof FilterOperatorBean && super.equals(o) &&
                AssistUtils.equals(value, ((FilterOperatorBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public FilterOperatorBean clone() {
        FilterOperatorBean bean = new FilterOperatorBean();
        super.cloneValueTo(bean);
        // The list of filters goes through cloneBeans after the shared fields are set by
        // cloneValueTo.
        bean.setValue(BeanCloneUtils.cloneBeans(value));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
