/*
 * Holds a date auth filter with all its state in AbstractAuthFieldLoginFilterBean and, unlike
 * AuthDateBelongFilterBean, no stored range value. It reports type code 80.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthDateBelongLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 80;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    /**
     * Beans of the other filter classes shown never compare equal here, even when their inherited
     * state matches.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthDateBelongLoginFilterBean && super.equals(obj);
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
     * The covariant return type lets callers keep the concrete class without a cast.
     */
    @Override
    public AuthDateBelongLoginFilterBean clone() {
        AuthDateBelongLoginFilterBean clone = new AuthDateBelongLoginFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
