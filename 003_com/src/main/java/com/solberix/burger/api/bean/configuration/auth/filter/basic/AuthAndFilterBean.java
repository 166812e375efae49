/*
 * Holds a combining auth filter with no fields beyond AbstractAuthCombineFilterBean. Only its type
 * code 34 and its own visitor overload set it apart.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.basic;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthCombineFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthAndFilterBean extends AbstractAuthCombineFilterBean {
    @Override
    public int getFilterType() {
        return 34;
    }

    /**
     * Passing this picks the visitor overload for this exact class, and that overload's result is
     * returned unchanged.
     */
    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    /**
     * instanceof is false for null and for the other filter classes shown, so super.equals only
     * sees beans of this type.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthAndFilterBean && super.equals(obj);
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
    public AuthAndFilterBean clone() {
        AuthAndFilterBean clone = new AuthAndFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
