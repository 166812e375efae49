/*
 * Holds a combining auth filter with the same structure as AuthAndFilterBean on
 * AbstractAuthCombineFilterBean. It differs in reporting type code 35 and in having its own
 * visitor overload.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.basic;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthCombineFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthOrFilterBean extends AbstractAuthCombineFilterBean {
    @Override
    public int getFilterType() {
        return 35;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthOrFilterBean && super.equals(obj);
    }

    /**
     * Only the inherited hash feeds AssistUtils.hashCode, which matches equals, since equals adds
     * no fields beyond the base.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The clone is created empty and then filled by copyTo; this class holds no other state to
     * copy.
     */
    @Override
    public AuthOrFilterBean clone() {
        AuthOrFilterBean clone = new AuthOrFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
