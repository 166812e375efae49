/*
 * Holds a date auth filter whose filter value is a DateRangeValueBean rather than a single date
 * wrapper, kept over AbstractAuthFieldFilterBean and reported with type code 70. equals, hashCode
 * and clone all combine the inherited state with that range value.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateRangeValueBean;
import com.fr.stable.AssistUtils;

public class AuthDateBelongFilterBean extends AbstractAuthFieldFilterBean<DateRangeValueBean> {
    /**
     * Null until setFilterValue runs; its type matches the base's type parameter, which
     * getFilterValue returns.
     */
    private DateRangeValueBean filterValue;

    @Override
    public int getFilterType() {
        return 70;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthDateBelongFilterBean && super.equals(obj) &&
                AssistUtils.equals(filterValue, ((AuthDateBelongFilterBean) obj).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The new instance must exist before copyTo can fill it; the range value is then set on it
     * through BeanCloneUtils.cloneBean.
     */
    @Override
    public AuthDateBelongFilterBean clone() {
        AuthDateBelongFilterBean clone = new AuthDateBelongFilterBean();
        super.copyTo(clone);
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
