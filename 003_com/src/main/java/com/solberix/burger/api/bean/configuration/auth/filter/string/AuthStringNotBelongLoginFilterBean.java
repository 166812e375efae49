/*
 * Login-based variant of the string not-belongs-to filter. It adds no fields, so equals is a class
 * check plus super.equals, hashCode wraps the parent hash, and clone relies on copyTo for all of
 * its state.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 字符串不属于登录过滤组件
 */
public class AuthStringNotBelongLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        // The compile-time type of this decides which visit overload runs, letting visitors treat
        // this class separately from the operand-carrying not-belong filter.
        return visitor.visit(this);
    }

    @Override
    public int getFilterType() {
        return 13;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthStringNotBelongLoginFilterBean
                && super.equals(o);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }

    @Override
    public AuthStringNotBelongLoginFilterBean clone() {
        AuthStringNotBelongLoginFilterBean clone = new AuthStringNotBelongLoginFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
