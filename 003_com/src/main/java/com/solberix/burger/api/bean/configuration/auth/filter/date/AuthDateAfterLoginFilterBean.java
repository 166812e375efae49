/*
 * Holds a date auth filter whose state comes wholly from AbstractAuthFieldLoginFilterBean. Unlike
 * AuthDateAfterFilterBean it stores no filter value, and it reports type code 82.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthDateAfterLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 82;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    /**
     * Only the class check and super.equals decide equality, because this class adds no fields.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthDateAfterLoginFilterBean && super.equals(obj);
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
     * A fresh instance is filled by copyTo and returned with its concrete type, so no cast is
     * needed.
     */
    @Override
    public AuthDateAfterLoginFilterBean clone() {
        AuthDateAfterLoginFilterBean clone = new AuthDateAfterLoginFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
