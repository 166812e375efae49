/*
 * Holds a date auth filter over AbstractAuthFieldLoginFilterBean with no fields of its own. It
 * reports type code 83 and keeps no stored filter value.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthDateBeforeLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 83;
    }

    /**
     * Passing this selects the visitor overload for this class, and the visitor's result comes
     * back as E.
     */
    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthDateBeforeLoginFilterBean && super.equals(obj);
    }

    /**
     * Only the inherited hash is wrapped, which is all that equals compares.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthDateBeforeLoginFilterBean clone() {
        AuthDateBeforeLoginFilterBean clone = new AuthDateBeforeLoginFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
