/*
 * The or variant of a combined filter, built like the and variant: the child list comes from
 * CombineFilterBean, and this class supplies type code 35, dispatch and clone.
 */
package com.solberix.foundation.api.bean.filter.basic;

import com.solberix.foundation.api.bean.filter.CombineFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class CombineOrFilterBean extends CombineFilterBean {

    public CombineOrFilterBean() {
    }

    @Override
    public int getFilterType() {
        return 35;
    }

    @Override
    public <T> T accept(CombineFilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // The other object must be an or bean too, so an and bean with identical children is
        // unequal.
        return o instanceof CombineOrFilterBean && super.equals(o);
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
    public CombineOrFilterBean clone() {
        CombineOrFilterBean bean = new CombineOrFilterBean();
        cloneValueTo(bean);
        return bean;
    }
}
