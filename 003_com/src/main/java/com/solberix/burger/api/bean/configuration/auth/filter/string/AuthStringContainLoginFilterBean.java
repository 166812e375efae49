/*
 * Login-based variant of the string contains filter. It has no fields of its own: equals requires
 * the same class and parent equality, hashCode wraps the parent hash, and clone relies on copyTo
 * for everything.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 字符串包含登录过滤组件
 */
public class AuthStringContainLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 28;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        // Overload resolution on the compile-time type of this picks the visitor method for this
        // class.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthStringContainLoginFilterBean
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
    public AuthStringContainLoginFilterBean clone() {
        AuthStringContainLoginFilterBean clone = new AuthStringContainLoginFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
