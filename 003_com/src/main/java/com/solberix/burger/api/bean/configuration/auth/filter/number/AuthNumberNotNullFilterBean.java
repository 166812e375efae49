/*
 * Marks a number field as required to be non-empty. Like its null counterpart it extends
 * AbstractAuthFieldEmptyFilterBean and carries no operand, so only its class and filter type code
 * set it apart.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldEmptyFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 数字非空过滤组件
 */
public class AuthNumberNotNullFilterBean extends AbstractAuthFieldEmptyFilterBean {
    @Override
    public int getFilterType() {
        return 55;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthNumberNotNullFilterBean
                && super.equals(o);
    }

    @Override
    public int hashCode() {
        // Wrapping super.hashCode keeps the hash in step with equals, which compares only
        // inherited state after the class check.
        return AssistUtils.hashCode(super.hashCode());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthNumberNotNullFilterBean clone() {
        AuthNumberNotNullFilterBean clone = new AuthNumberNotNullFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
