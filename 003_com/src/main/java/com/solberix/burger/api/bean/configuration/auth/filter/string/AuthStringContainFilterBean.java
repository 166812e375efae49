/*
 * Describes a string contains permission filter whose operand is a single String. Field state is
 * inherited from AbstractAuthFieldFilterBean. equals and hashCode add filterValue to the parent's
 * checks, and clone copies both, so two filters with equal settings compare equal and hash alike.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 字符串包含过滤组件
 */
public class AuthStringContainFilterBean extends AbstractAuthFieldFilterBean<String> {
    private String filterValue;

    @Override
    public int getFilterType() {
        return 14;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthStringContainFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthStringContainFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // filterValue is hashed together with super.hashCode, matching the fields that equals
        // compares.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthStringContainFilterBean clone() {
        AuthStringContainFilterBean clone = new AuthStringContainFilterBean();
        super.copyTo(clone);
        // Sharing the String reference is enough because Strings are immutable.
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
