/*
 * Base of the string filter beans. It gives each of them two ways to be visited: the generic
 * SingleFilterBeanVisitor route and the string-only StringFilterBeanVisitor route.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.solberix.foundation.api.bean.filter.SingleFilterBeanVisitor;
import com.solberix.foundation.api.bean.filter.basic.SingleFilterBean;

public abstract class AbstractStringFilterBean<VALUE> extends SingleFilterBean<VALUE> {
    @Override
    public <T> T accept(SingleFilterBeanVisitor<T> visitor) {
        // Here this is typed as AbstractStringFilterBean, so a single-filter visitor sees one
        // string case shared by all subclasses.
        return visitor.visit(this);
    }

    /**
     * Each subclass implements this so that the string visitor gets its exact class.
     */
    public abstract <T> T accept(StringFilterBeanVisitor<T> visitor);

    @Override
    public abstract AbstractStringFilterBean<VALUE> clone();
}
