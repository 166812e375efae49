/*
 * A number "not belong" filter under type code 52 whose operand is a NumberRangeValueBean. It has
 * the same shape as AuthNumberBelongFilterBean, with the range joining the base state in equals,
 * hashCode and clone, but a separate class and visitor overload.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.number.NumberRangeValueBean;
import com.fr.stable.AssistUtils;

public class AuthNumberNotBelongAuthFilterBean extends AbstractAuthFieldFilterBean<NumberRangeValueBean> {
    /**
     * Null until setFilterValue runs; equals and hashCode hand it to AssistUtils unchanged.
     */
    private NumberRangeValueBean filterValue;

    @Override
    public int getFilterType() {
        return 52;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthNumberNotBelongAuthFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthNumberNotBelongAuthFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthNumberNotBelongAuthFilterBean clone() {
        AuthNumberNotBelongAuthFilterBean bean = new AuthNumberNotBelongAuthFilterBean();
        super.copyTo(bean);
        bean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return bean;
    }

    @Override
    public NumberRangeValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(NumberRangeValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
