/*
 * Holds a date auth filter with no fields beyond AbstractAuthFieldLoginFilterBean, reporting type
 * code 85. Unlike AuthDateNotEqualFilterBean, it stores no filter value.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthDateNotEqualLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 85;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    /**
     * instanceof fails for null and for the other filter classes shown, so only super.equals is
     * left to compare.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthDateNotEqualLoginFilterBean && super.equals(obj);
    }

    /**
     * Wraps just the inherited hash, which is all that equals looks at.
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
    public AuthDateNotEqualLoginFilterBean clone() {
        AuthDateNotEqualLoginFilterBean clone = new AuthDateNotEqualLoginFilterBean();
        super.copyTo(clone);
        return clone;
    }
}
