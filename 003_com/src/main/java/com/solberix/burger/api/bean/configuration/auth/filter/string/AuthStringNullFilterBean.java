/*
 * Defines an empty-check filter with type code 16 on AbstractAuthFieldEmptyFilterBean, holding no
 * fields of its own. Equality, hashing and cloning all come from the parent's state.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldEmptyFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * Filter: string is null.
 */
public class AuthStringNullFilterBean extends AbstractAuthFieldEmptyFilterBean {


    @Override
    public int getFilterType() {
        // Paired with 17 on the not-null filter; the code is the only difference between the two
        // beyond their class.
        return 16;
    }

    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        // The concrete static type of this selects the matching visitor overload.
        return visitor.visit(this);
    }


    public boolean equals(Object obj) {
        // Rejects an AuthStringNotNullFilterBean even when its parent fields match.
        return obj instanceof AuthStringNullFilterBean && super.equals(obj);
    }


    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }


    public String toString() {
        return AssistUtils.toString(this);
    }


    @Override
    public AuthStringNullFilterBean clone() {
        AuthStringNullFilterBean authStringNullFilterBean = new AuthStringNullFilterBean();
        super.copyTo(authStringNullFilterBean);
        return authStringNullFilterBean;
    }
}
