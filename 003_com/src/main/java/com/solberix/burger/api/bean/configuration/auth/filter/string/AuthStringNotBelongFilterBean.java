/*
 * Describes a string not-belongs-to permission filter. Its operand is the same
 * AuthStringBelongFilterValueBean used by the belongs-to filter, a type code with a list of
 * strings. The two differ only in class, filter type code and the visit overload they reach.
 * equals and hashCode fold the value bean into the parent's checks, and clone passes it through
 * BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 字符串不属于过滤组件
 */
public class AuthStringNotBelongFilterBean extends AbstractAuthFieldFilterBean<AuthStringBelongFilterValueBean> {
    private AuthStringBelongFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        return 12;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthStringNotBelongFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthStringNotBelongFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public AuthStringNotBelongFilterBean clone() {
        AuthStringNotBelongFilterBean clone = new AuthStringNotBelongFilterBean();
        super.copyTo(clone);
        // The value bean holds a mutable list, so it goes through BeanCloneUtils.cloneBean here
        // rather than being assigned directly.
        clone.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return clone;
    }

    @Override
    public AuthStringBelongFilterValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(AuthStringBelongFilterValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
