/*
 * A number filter whose operand is a NumberRangeValueBean, under type code 50. The range is
 * combined with the base state in equals, hashCode and clone.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.number.NumberRangeValueBean;
import com.fr.stable.AssistUtils;

public class AuthNumberBelongFilterBean extends AbstractAuthFieldFilterBean<NumberRangeValueBean> {
    /**
     * Null until setFilterValue runs; equals and hashCode pass it to AssistUtils as is, null
     * included.
     */
    private NumberRangeValueBean filterValue;

    @Override
    public int getFilterType() {
        return 50;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof AuthNumberBelongFilterBean
                && super.equals(object)
                && AssistUtils.equals(filterValue, ((AuthNumberBelongFilterBean) object).filterValue);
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
    public AuthNumberBelongFilterBean clone() {
        AuthNumberBelongFilterBean bean = new AuthNumberBelongFilterBean();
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
