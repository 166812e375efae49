/*
 * Holds an auth filter built on AbstractAuthFieldEmptyFilterBean that adds no fields. All of its
 * state lives in that base, and type code 37 identifies it.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.basic;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldEmptyFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthEmptyFilterBean extends AbstractAuthFieldEmptyFilterBean {
    @Override
    public int getFilterType() {
        return 37;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    /**
     * Equality is the type check plus the inherited state, and hashCode wraps super.hashCode, so
     * beans that are equal here also hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthEmptyFilterBean && super.equals(obj);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The covariant return type spares callers a cast, and a fresh instance receives the base
     * state through copyTo.
     */
    @Override
    public AuthEmptyFilterBean clone() {
        AuthEmptyFilterBean clone = new AuthEmptyFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
