/*
 * Describes a string does-not-end-with permission filter whose operand is one String. The parent
 * AbstractAuthFieldFilterBean supplies the field settings. accept routes the filter to a visitor,
 * and equals, hashCode and clone each combine that inherited state with filterValue.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 字符串非后缀过滤组件
 */
public class AuthStringNotEndWithFilterBean extends AbstractAuthFieldFilterBean<String> {
    private String filterValue;

    @Override
    public int getFilterType() {
        return 21;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // null fails the instanceof test, and the && short-circuits, so the cast that follows
        // cannot throw and a null argument simply yields false.
        return o instanceof AuthStringNotEndWithFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthStringNotEndWithFilterBean) o).filterValue);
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
    public AuthStringNotEndWithFilterBean clone() {
        AuthStringNotEndWithFilterBean clone = new AuthStringNotEndWithFilterBean();
        super.copyTo(clone);
        // Sharing the immutable String with the clone is enough, since neither copy can change it.
        clone.setFilterValue(filterValue);
        return clone;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
