/*
 * A greater-or-equal number filter under type code 59 whose bound is a String. The bound is
 * combined with the base state for equality, hashing and cloning.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthNumberGreaterOrEqualFilterBean extends AbstractAuthFieldFilterBean<String> {
    /**
     * Unparsed bound text; it stays null until setFilterValue is called.
     */
    private String filterValue;

    @Override
    public int getFilterType() {
        return 59;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthNumberGreaterOrEqualFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthNumberGreaterOrEqualFilterBean) o).filterValue);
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
    public AuthNumberGreaterOrEqualFilterBean clone() {
        AuthNumberGreaterOrEqualFilterBean bean = new AuthNumberGreaterOrEqualFilterBean();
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
