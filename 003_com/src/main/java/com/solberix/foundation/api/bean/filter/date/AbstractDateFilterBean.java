/*
 * Date filters add a third dispatch level: a SingleFilterBeanVisitor receives the bean as
 * AbstractDateFilterBean, and each concrete subclass then routes a DateFilterBeanVisitor to
 * itself.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.filter.SingleFilterBeanVisitor;
import com.solberix.foundation.api.bean.filter.basic.SingleFilterBean;

public abstract class AbstractDateFilterBean<VALUE> extends SingleFilterBean<VALUE> {

    @Override
    public <T> T accept(SingleFilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public abstract <T> T accept(DateFilterBeanVisitor<T> visitor);

    @Override
    public abstract AbstractDateFilterBean<VALUE> clone();
}
