/*
 * A number greater-than filter under type code 58 that keeps its bound as a String. The bound
 * joins the base state in equals, hashCode and clone.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthNumberGreaterFilterBean extends AbstractAuthFieldFilterBean<String> {
    /**
     * Raw bound text, null until set; nothing in this class parses or validates it.
     */
    private String filterValue;

    @Override
    public int getFilterType() {
        return 58;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthNumberGreaterFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthNumberGreaterFilterBean) o).filterValue);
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
    public AuthNumberGreaterFilterBean clone() {
        AuthNumberGreaterFilterBean bean = new AuthNumberGreaterFilterBean();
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
