/*
 * Defines an empty-check filter with type code 17 on top of AbstractAuthFieldEmptyFilterBean, with
 * no fields of its own. Every equality, hash and clone result comes from the parent's state.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldEmptyFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * Filter: string is not null.
 */
public class AuthStringNotNullFilterBean extends AbstractAuthFieldEmptyFilterBean {


    @Override
    public int getFilterType() {
        // Differs from the null filter's 16, which is how callers tell the two otherwise identical
        // classes apart.
        return 17;
    }

    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        // The overload is chosen from the static type of this, so each subclass needs its own
        // accept.
        return visitor.visit(this);
    }


    public boolean equals(Object obj) {
        // Without the instanceof check, an AuthStringNullFilterBean with the same parent fields
        // could compare equal.
        return obj instanceof AuthStringNotNullFilterBean && super.equals(obj);
    }


    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }


    public String toString() {
        return AssistUtils.toString(this);
    }


    @Override
    public AuthStringNotNullFilterBean clone() {
        AuthStringNotNullFilterBean authStringNotNullFilterBean = new AuthStringNotNullFilterBean();
        super.copyTo(authStringNotNullFilterBean);
        return authStringNotNullFilterBean;
    }
}
