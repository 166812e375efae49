/*
 * Holds a field filter with type code 20 that adds its own String filterValue to the state in
 * AbstractAuthFieldFilterBean<String>. A visitor reaches the bean through accept. equals, hashCode
 * and clone each combine the parent's state with filterValue, so any new field must be added to
 * all three.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * Filter: string does not start with the filter value.
 */
public class AuthStringNotStartWithFilterBean extends AbstractAuthFieldFilterBean<String> {
    /**
     * Null until setFilterValue is called, and clone copies it unchanged whether set or not.
     */
    private String filterValue;


    @Override
    public int getFilterType() {
        return 20;
    }

    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }


    public boolean equals(Object obj) {
        // Both the parent state and filterValue must match; the field goes to AssistUtils as an
        // argument, so no method is invoked on it directly.
        return obj instanceof AuthStringNotStartWithFilterBean && super.equals(obj) && AssistUtils.equals(filterValue, ((AuthStringNotStartWithFilterBean) obj).filterValue);
    }


    public int hashCode() {
        // Hashes the same fields that equals compares, so beans that are equal also hash alike.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }


    public String toString() {
        return AssistUtils.toString(this);
    }


    @Override
    public AuthStringNotStartWithFilterBean clone() {
        AuthStringNotStartWithFilterBean authStringNotStartWithFilterBean = new AuthStringNotStartWithFilterBean();
        super.copyTo(authStringNotStartWithFilterBean);
        // copyTo handles only the parent's state, so without this line the clone's filterValue
        // would stay null.
        authStringNotStartWithFilterBean.setFilterValue(filterValue);
        return authStringNotStartWithFilterBean;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
