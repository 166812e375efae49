/*
 * Holds an auth filter on AbstractAuthFieldEmptyFilterBean with no fields of its own. Only its
 * class and type code 38 tell it apart from the other beans here.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.basic;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldEmptyFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthFalseFilterBean extends AbstractAuthFieldEmptyFilterBean {
    @Override
    public int getFilterType() {
        return 38;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    /**
     * Two beans match only when both are of this class and super.equals agrees; null fails the
     * instanceof test.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthFalseFilterBean && super.equals(obj);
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
     * A new instance is built first so that copyTo has a target, and it is then returned typed as
     * this class.
     */
    @Override
    public AuthFalseFilterBean clone() {
        AuthFalseFilterBean clone = new AuthFalseFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
