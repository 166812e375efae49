/*
 * Middle layer of visitor dispatch for filters with one typed value. General visitors see the bean
 * as SingleFilterBean, each subclass routes a SingleFilterBeanVisitor to its own kind, and clone
 * narrows its return type.
 */
package com.solberix.foundation.api.bean.filter.basic;

import com.solberix.foundation.api.bean.filter.AbstractFilterBean;
import com.solberix.foundation.api.bean.filter.FilterBeanVisitor;
import com.solberix.foundation.api.bean.filter.SingleFilterBeanVisitor;

public abstract class SingleFilterBean<VALUE> extends AbstractFilterBean<VALUE> {

    @Override
    public <T> T accept(FilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public abstract <T> T accept(SingleFilterBeanVisitor<T> visitor);

    @Override
    public abstract SingleFilterBean<VALUE> clone();
}
