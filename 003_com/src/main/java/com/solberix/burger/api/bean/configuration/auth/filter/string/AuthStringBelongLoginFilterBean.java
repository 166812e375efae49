/*
 * Login-based variant of the string belongs-to filter. It declares no operand, so its state comes
 * entirely from AbstractAuthFieldLoginFilterBean. Its equals, hashCode and clone are the parent's
 * versions plus a class check.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 字符串属于登录过滤组件
 */
public class AuthStringBelongLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 11;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthStringBelongLoginFilterBean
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
    public AuthStringBelongLoginFilterBean clone() {
        AuthStringBelongLoginFilterBean clone = new AuthStringBelongLoginFilterBean();
        // copyTo carries over the inherited state, which is all the state this class has.
        super.copyTo(clone);
        return clone;
    }
}
