/*
 * A number equality filter under type code 48 whose operand is held as a String rather than a
 * parsed number. The string joins the base state in equals, hashCode and clone.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthNumberEqualFilterBean extends AbstractAuthFieldFilterBean<String> {
    /**
     * Kept as text and never parsed or checked in this class; null until setFilterValue runs.
     */
    private String filterValue;

    @Override
    public int getFilterType() {
        return 48;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthNumberEqualFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthNumberEqualFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthNumberEqualFilterBean clone() {
        AuthNumberEqualFilterBean bean = new AuthNumberEqualFilterBean();
        super.copyTo(bean);
        bean.setFilterValue(filterValue);
        return bean;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
