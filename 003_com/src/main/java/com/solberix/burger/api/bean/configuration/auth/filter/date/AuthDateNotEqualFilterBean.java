/*
 * Holds a date auth filter with one DateValueWrapperBean filter value over
 * AbstractAuthFieldFilterBean, reporting type code 75. Setting, reading, comparing and cloning all
 * go through that one field together with the inherited state.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateValueWrapperBean;
import com.fr.stable.AssistUtils;

public class AuthDateNotEqualFilterBean extends AbstractAuthFieldFilterBean<DateValueWrapperBean> {
    private DateValueWrapperBean filterValue;

    @Override
    public int getFilterType() {
        return 75;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    /**
     * Checks the class, then the base state, then the filter value; && stops at the first
     * mismatch, so the cast only runs on a bean of this type.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthDateNotEqualFilterBean && super.equals(obj) &&
                AssistUtils.equals(filterValue, ((AuthDateNotEqualFilterBean) obj).filterValue);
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
     * The fresh instance gets its base state from copyTo before its value is set through
     * BeanCloneUtils.cloneBean.
     */
    @Override
    public AuthDateNotEqualFilterBean clone() {
        AuthDateNotEqualFilterBean clone = new AuthDateNotEqualFilterBean();
        super.copyTo(clone);
        clone.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return clone;
    }

    @Override
    public DateValueWrapperBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateValueWrapperBean filterValue) {
        this.filterValue = filterValue;
    }
}
