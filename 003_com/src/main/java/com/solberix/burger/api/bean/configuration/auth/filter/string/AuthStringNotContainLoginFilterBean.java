/*
 * Login-based variant of the string does-not-contain filter. Having no operand, it relies on
 * AbstractAuthFieldLoginFilterBean for all state: equality is that parent's check behind a class
 * test, and clone copies through copyTo.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 字符串不包含登录过滤组件
 */
public class AuthStringNotContainLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 29;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthStringNotContainLoginFilterBean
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
    public AuthStringNotContainLoginFilterBean clone() {
        AuthStringNotContainLoginFilterBean clone = new AuthStringNotContainLoginFilterBean();
        // copyTo transfers everything this type holds, since it declares no fields.
        super.copyTo(clone);
        return clone;
    }
}
