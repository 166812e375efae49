/*
 * Holds a date auth filter whose state lives wholly in AbstractAuthFieldLoginFilterBean. It has no
 * stored range value and reports type code 81.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthDateNotBelongLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 81;
    }

    /**
     * Calls the visitor overload for this exact class and returns its result as E.
     */
    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthDateNotBelongLoginFilterBean && super.equals(obj);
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
     * Created empty, filled by copyTo from the base fields, and returned with its concrete type.
     */
    @Override
    public AuthDateNotBelongLoginFilterBean clone() {
        AuthDateNotBelongLoginFilterBean clone = new AuthDateNotBelongLoginFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
