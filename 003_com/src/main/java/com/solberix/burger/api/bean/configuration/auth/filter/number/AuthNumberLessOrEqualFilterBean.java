/*
 * A less-or-equal number filter under type code 61 with a String bound. The bound takes part in
 * equality, hashing and cloning next to the base state.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthNumberLessOrEqualFilterBean extends AbstractAuthFieldFilterBean<String> {
    /**
     * Raw bound text that nothing here parses; null until set.
     */
    private String filterValue;

    @Override
    public int getFilterType() {
        return 61;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthNumberLessOrEqualFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthNumberLessOrEqualFilterBean) o).filterValue);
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
    public AuthNumberLessOrEqualFilterBean clone() {
        AuthNumberLessOrEqualFilterBean bean = new AuthNumberLessOrEqualFilterBean();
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
