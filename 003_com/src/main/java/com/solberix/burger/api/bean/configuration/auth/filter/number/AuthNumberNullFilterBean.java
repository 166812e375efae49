/*
 * Holds a number-is-empty permission filter with no operand of its own. All field state comes from
 * AbstractAuthFieldEmptyFilterBean, and equals, hashCode and clone defer to it.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldEmptyFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 数字空过滤组件
 */
public class AuthNumberNullFilterBean extends AbstractAuthFieldEmptyFilterBean {
    @Override
    public int getFilterType() {
        return 54;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof yields false for null, so equals needs no separate null check before it
        // delegates to super.equals.
        return o instanceof AuthNumberNullFilterBean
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
    public AuthNumberNullFilterBean clone() {
        AuthNumberNullFilterBean clone = new AuthNumberNullFilterBean();
        // copyTo moves the inherited state onto the fresh instance; this class declares nothing
        // else to copy.
        super.copyTo(clone);
        return clone;
    }
}
