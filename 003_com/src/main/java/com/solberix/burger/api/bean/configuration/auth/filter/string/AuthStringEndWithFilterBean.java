/*
 * Describes a string ends-with permission filter that carries a single String operand in
 * filterValue, on top of the field settings from AbstractAuthFieldFilterBean. accept hands it to a
 * visitor, and equals, hashCode and clone each cover the inherited state and the operand together.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * 权限过滤组件 - 字符串后缀过滤组件
 */
public class AuthStringEndWithFilterBean extends AbstractAuthFieldFilterBean<String> {
    private String filterValue;

    @Override
    public int getFilterType() {
        return 19;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // The class check and super.equals must both pass before the operands are compared, so an
        // instance of an unrelated filter class never matches, even with the same operand.
        return o instanceof AuthStringEndWithFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((AuthStringEndWithFilterBean) o).filterValue);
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
    public AuthStringEndWithFilterBean clone() {
        AuthStringEndWithFilterBean clone = new AuthStringEndWithFilterBean();
        super.copyTo(clone);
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
