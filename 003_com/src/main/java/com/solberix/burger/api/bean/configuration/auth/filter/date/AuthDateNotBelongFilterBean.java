/*
 * Holds a date auth filter with a DateRangeValueBean filter value over
 * AbstractAuthFieldFilterBean, reporting type code 71. It has the same shape as
 * AuthDateBelongFilterBean, but the two never compare equal, because each equals checks its own
 * class.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateRangeValueBean;
import com.fr.stable.AssistUtils;

public class AuthDateNotBelongFilterBean extends AbstractAuthFieldFilterBean<DateRangeValueBean> {
    /**
     * Null until setFilterValue is called; clone, equals and hashCode all read it.
     */
    private DateRangeValueBean filterValue;

    @Override
    public int getFilterType() {
        return 71;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }


    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthDateNotBelongFilterBean && super.equals(obj) &&
                AssistUtils.equals(filterValue, ((AuthDateNotBelongFilterBean) obj).filterValue);
    }

    /**
     * The inherited hash and the range value both feed AssistUtils.hashCode, matching the parts
     * that equals compares.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthDateNotBelongFilterBean clone() {
        AuthDateNotBelongFilterBean clone = new AuthDateNotBelongFilterBean();
        super.copyTo(clone);
        // Set after copyTo, from BeanCloneUtils.cloneBean applied to this bean's own value.
        clone.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return clone;
    }

    @Override
    public DateRangeValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateRangeValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
