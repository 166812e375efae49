/*
 * The and variant of a combined filter: the child list, its equality and its copying live in
 * CombineFilterBean, and this class adds type code 34, combine-visitor dispatch and a clone.
 */
package com.solberix.foundation.api.bean.filter.basic;

import com.solberix.foundation.api.bean.filter.CombineFilterBeanVisitor;
import com.fr.stable.AssistUtils;

/**
 * Description: and
 */
public class CombineAndFilterBean extends CombineFilterBean {

    public CombineAndFilterBean() {
    }

    @Override
    public int getFilterType() {
        return 34;
    }

    @Override
    public <T> T accept(CombineFilterBeanVisitor<T> visitor) {
        // Overload resolution uses the static type CombineAndFilterBean, so the visitor's method
        // for this class is picked.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // An or bean with the same children fails this instanceof test, so the two never compare
        // equal.
        return o instanceof CombineAndFilterBean && super.equals(o);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), getFilterType());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public CombineAndFilterBean clone() {
        CombineAndFilterBean bean = new CombineAndFilterBean();
        cloneValueTo(bean);
        return bean;
    }
}
