/*
 * Describes a string does-not-contain permission filter with a single String operand. The field
 * settings come from AbstractAuthFieldFilterBean. equals, hashCode and clone extend the parent's
 * handling with filterValue, so comparisons and copies include the operand.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 字符串不包含过滤组件
 */
public class AuthStringNotContainFilterBean extends AbstractAuthFieldFilterBean<String> {
    private String filterValue;

    @Override
    public int getFilterType() {
        return 15;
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
        return o instanceof AuthStringNotContainFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthStringNotContainFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Hashing the same inputs that equals compares keeps equal filters hashing alike.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public AuthStringNotContainFilterBean clone() {
        AuthStringNotContainFilterBean clone = new AuthStringNotContainFilterBean();
        super.copyTo(clone);
        // The String operand can be shared with the clone because Strings are immutable.
        clone.setFilterValue(filterValue);
        return clone;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
