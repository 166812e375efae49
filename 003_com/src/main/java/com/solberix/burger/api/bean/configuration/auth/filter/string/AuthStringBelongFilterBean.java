/*
 * Describes a string "belongs to" permission filter whose operand is an
 * AuthStringBelongFilterValueBean, which holds a type code and a list of strings. The not-belong
 * filter uses the same value type. Visitors reach this filter through accept, and equals, hashCode
 * and clone all include the value bean alongside the inherited field state.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 字符串属于过滤组件
 */
public class AuthStringBelongFilterBean extends AbstractAuthFieldFilterBean<AuthStringBelongFilterValueBean> {
    private AuthStringBelongFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        return 10;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthStringBelongFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthStringBelongFilterBean) o).filterValue);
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
    public AuthStringBelongFilterBean clone() {
        AuthStringBelongFilterBean clone = new AuthStringBelongFilterBean();
        super.copyTo(clone);
        // Unlike the String-valued filters, this operand holds a mutable list. For that reason
        // clone passes it through BeanCloneUtils.cloneBean rather than assigning the field
        // directly.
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
