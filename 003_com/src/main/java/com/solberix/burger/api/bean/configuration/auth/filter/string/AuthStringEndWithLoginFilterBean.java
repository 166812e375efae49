/*
 * Login-based variant of the string ends-with filter, with no operand of its own. All state is in
 * AbstractAuthFieldLoginFilterBean, so equality, hashing and cloning are the parent's versions
 * behind a class check.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 字符串后缀登录过滤组件
 */
public class AuthStringEndWithLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 26;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthStringEndWithLoginFilterBean
                && super.equals(o);
    }

    @Override
    public int hashCode() {
        // Delegating to super.hashCode keeps equal instances hashing alike, since equals adds only
        // a class check to the parent's comparison.
        return AssistUtils.hashCode(super.hashCode());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthStringEndWithLoginFilterBean clone() {
        AuthStringEndWithLoginFilterBean clone = new AuthStringEndWithLoginFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
