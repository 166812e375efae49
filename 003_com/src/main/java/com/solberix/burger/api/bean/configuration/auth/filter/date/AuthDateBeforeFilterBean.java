/*
 * Holds a date auth filter with one DateValueWrapperBean filter value over
 * AbstractAuthFieldFilterBean, reporting type code 72. The value joins the inherited state in
 * equals, hashCode and clone, and getFilterValue exposes it through the base's type parameter.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateValueWrapperBean;
import com.fr.stable.AssistUtils;

public class AuthDateBeforeFilterBean extends AbstractAuthFieldFilterBean<DateValueWrapperBean> {
    private DateValueWrapperBean filterValue;

    @Override
    public int getFilterType() {
        return 72;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    /**
     * instanceof rejects null and other classes before the cast, so the cast used to read obj's
     * filterValue cannot fail.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthDateBeforeFilterBean && super.equals(obj) &&
                AssistUtils.equals(filterValue, ((AuthDateBeforeFilterBean) obj).filterValue);
    }

    /**
     * Hashes the same two parts that equals compares, so beans that are equal here share a hash.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthDateBeforeFilterBean clone() {
        AuthDateBeforeFilterBean clone = new AuthDateBeforeFilterBean();
        super.copyTo(clone);
        // Runs after copyTo; the value goes through BeanCloneUtils.cloneBean rather than being
        // assigned as is.
        clone.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return clone;
    }

    @Override
    public DateValueWrapperBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateValueWrapperBean filterValue) {
        this.filterValue = filterValue;
    }
}
