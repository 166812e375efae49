/*
 * Describes a numeric not-equal permission filter whose comparison operand is held as a String in
 * filterValue, with field settings inherited from AbstractAuthFieldFilterBean. Visitors receive it
 * through accept, and equals, hashCode and clone all cover both the inherited state and
 * filterValue.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 数字不等于过滤组件
 */
public class AuthNumberNotEqualFilterBean extends AbstractAuthFieldFilterBean<String> {
    private String filterValue;

    @Override
    public int getFilterType() {
        return 49;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        // Java resolves the visit overload at compile time from the type of this, so the most
        // specific overload the visitor declares for this class is the one called.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthNumberNotEqualFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthNumberNotEqualFilterBean) o).filterValue);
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
    public AuthNumberNotEqualFilterBean clone() {
        AuthNumberNotEqualFilterBean clone = new AuthNumberNotEqualFilterBean();
        // copyTo fills in the inherited state first. The String operand can then be shared with
        // the clone because Strings are immutable.
        super.copyTo(clone);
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
