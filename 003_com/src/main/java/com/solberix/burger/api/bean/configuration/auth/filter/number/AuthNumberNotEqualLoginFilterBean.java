/*
 * Login-based variant of the numeric not-equal filter. It adds no fields, so all its state lives
 * in AbstractAuthFieldLoginFilterBean, and its equality, hashing and cloning defer to that parent.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 数字不等于登录过滤组件
 */
public class AuthNumberNotEqualLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 65;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        // The compile-time type of this selects the visit overload, so a visitor can give this
        // class its own handling, apart from the plain not-equal filter.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthNumberNotEqualLoginFilterBean
                && super.equals(o);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthNumberNotEqualLoginFilterBean clone() {
        AuthNumberNotEqualLoginFilterBean clone = new AuthNumberNotEqualLoginFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
