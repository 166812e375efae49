/*
 * Holds a date auth filter with no fields beyond AbstractAuthFieldLoginFilterBean, reporting type
 * code 84. It is the counterpart of AuthDateEqualFilterBean without a stored filter value.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthDateEqualLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 84;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    /**
     * Equality needs the same class plus matching inherited state; null fails the instanceof test.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthDateEqualLoginFilterBean && super.equals(obj);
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
     * A new instance receives the base state from copyTo, and nothing else is copied because this
     * class holds nothing else.
     */
    @Override
    public AuthDateEqualLoginFilterBean clone() {
        AuthDateEqualLoginFilterBean clone = new AuthDateEqualLoginFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
