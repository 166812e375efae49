/*
 * Defines a login filter with type code 25 that adds no fields to
 * AbstractAuthFieldLoginFilterBean. Its equality, hash and clone all come from the parent.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * Login filter: string starts with.
 */
public class AuthStringStartWithLoginFilterBean extends AbstractAuthFieldLoginFilterBean {


    @Override
    public int getFilterType() {
        // The not-start-with login filter uses 24, so this code is what splits the two.
        return 25;
    }

    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        // Each subclass repeats this so the visitor sees the concrete type.
        return visitor.visit(this);
    }


    public boolean equals(Object obj) {
        // The class check keeps the other login filters unequal to this one even when their parent
        // state matches.
        return obj instanceof AuthStringStartWithLoginFilterBean && super.equals(obj);
    }


    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }


    public String toString() {
        return AssistUtils.toString(this);
    }


    @Override
    public AuthStringStartWithLoginFilterBean clone() {
        AuthStringStartWithLoginFilterBean authStringStartWithLoginFilterBean = new AuthStringStartWithLoginFilterBean();
        // The parent's copyTo carries all of this class's state.
        super.copyTo(authStringStartWithLoginFilterBean);
        return authStringStartWithLoginFilterBean;
    }
}
