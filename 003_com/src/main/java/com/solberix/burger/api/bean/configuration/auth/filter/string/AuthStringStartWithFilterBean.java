/*
 * Holds a field filter with type code 18 that adds a String filterValue to the state in
 * AbstractAuthFieldFilterBean<String>. A visitor reaches the bean through accept. equals, hashCode
 * and clone each join the parent's state with filterValue, so all three must change together.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * Filter: string starts with the filter value.
 */
public class AuthStringStartWithFilterBean extends AbstractAuthFieldFilterBean<String>{
    /**
     * 过滤值
     */
    private String filterValue;


    @Override
    public int getFilterType() {
        // The not-start-with filter uses 20, so the code separates the two String-valued filters
        // shown.
        return 18;
    }

    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }


    public boolean equals(Object obj) {
        // Equal only if the class, the parent state and filterValue all match.
        return obj instanceof AuthStringStartWithFilterBean && super.equals(obj) && AssistUtils.equals(filterValue, ((AuthStringStartWithFilterBean) obj).filterValue);
    }


    public int hashCode() {
        // Mixes filterValue into the parent hash so it stays in step with equals.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }


    public String toString() {
        return AssistUtils.toString(this);
    }


    @Override
    public AuthStringStartWithFilterBean clone() {
        AuthStringStartWithFilterBean authStringStartWithFilterBean = new AuthStringStartWithFilterBean();
        super.copyTo(authStringStartWithFilterBean);
        // copyTo skips filterValue, so this explicit setter call is what preserves it; String is
        // immutable, so the copy can share the reference.
        authStringStartWithFilterBean.setFilterValue(filterValue);
        return authStringStartWithFilterBean;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
