/*
 * A less-than number filter under type code 60, storing its bound as a String. equals, hashCode
 * and clone each add the bound on top of the base state.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthNumberLessFilterBean extends AbstractAuthFieldFilterBean<String> {
    /**
     * Bound text kept unparsed; it is null until setFilterValue runs.
     */
    private String filterValue;

    @Override
    public int getFilterType() {
        return 60;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthNumberLessFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthNumberLessFilterBean) o).filterValue);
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
    public AuthNumberLessFilterBean clone() {
        AuthNumberLessFilterBean bean = new AuthNumberLessFilterBean();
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
