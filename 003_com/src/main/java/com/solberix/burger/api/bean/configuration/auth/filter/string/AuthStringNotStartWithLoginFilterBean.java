/*
 * Defines a login filter with type code 24 that adds no fields beyond
 * AbstractAuthFieldLoginFilterBean. Its equality, hash and clone all come from the parent's state.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * Login filter: string does not start with.
 */
public class AuthStringNotStartWithLoginFilterBean extends AbstractAuthFieldLoginFilterBean {


    @Override
    public int getFilterType() {
        // The starts-with login filter uses 25 and the not-end-with login filter uses 27, so 24
        // marks only this class.
        return 24;
    }

    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        // Dispatches with the concrete type so the visitor picks the overload for this filter.
        return visitor.visit(this);
    }


    public boolean equals(Object obj) {
        // Same parent state is not enough; the object must also be this class.
        return obj instanceof AuthStringNotStartWithLoginFilterBean && super.equals(obj);
    }


    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }


    public String toString() {
        return AssistUtils.toString(this);
    }


    @Override
    public AuthStringNotStartWithLoginFilterBean clone() {
        AuthStringNotStartWithLoginFilterBean authStringNotStartWithLoginFilterBean = new AuthStringNotStartWithLoginFilterBean();
        // The parent's copyTo is the only state copied because this class declares none.
        super.copyTo(authStringNotStartWithLoginFilterBean);
        return authStringNotStartWithLoginFilterBean;
    }
}
