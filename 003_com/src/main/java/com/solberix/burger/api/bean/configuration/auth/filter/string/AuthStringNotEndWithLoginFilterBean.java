/*
 * Defines a login filter with type code 27 that adds no fields of its own, so all of its state
 * lives in AbstractAuthFieldLoginFilterBean. Equality, hashing and cloning therefore defer
 * entirely to the parent's fields and its copyTo.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * Login filter: string does not end with.
 */
public class AuthStringNotEndWithLoginFilterBean extends AbstractAuthFieldLoginFilterBean {

    @Override
    public int getFilterType() {
        // Among the sibling filters shown, the codes are 16, 17, 18, 20, 24, 25 and 27, so 27
        // identifies this class alone.
        return 27;
    }

    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        // Passing this as the concrete type picks the visitor overload meant for this filter, so
        // the body cannot move into the parent.
        return visitor.visit(this);
    }


    public boolean equals(Object obj) {
        // The instanceof test keeps a different login filter class unequal even when the parent
        // fields match.
        return obj instanceof AuthStringNotEndWithLoginFilterBean && super.equals(obj);
    }


    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }


    public String toString() {
        return AssistUtils.toString(this);
    }


    @Override
    public AuthStringNotEndWithLoginFilterBean clone() {
        AuthStringNotEndWithLoginFilterBean authStringNotEndWithLoginFilterBean = new AuthStringNotEndWithLoginFilterBean();
        // copyTo from the parent carries the only state this class has.
        super.copyTo(authStringNotEndWithLoginFilterBean);
        return authStringNotEndWithLoginFilterBean;
    }
}
