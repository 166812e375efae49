/*
 * Base for number filter beans, each of which must supply a number-visitor accept and a clone that
 * returns its own type.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.solberix.foundation.api.bean.filter.SingleFilterBeanVisitor;
import com.solberix.foundation.api.bean.filter.basic.SingleFilterBean;

public abstract class AbstractNumberFilterBean<VALUE extends Object> extends SingleFilterBean<VALUE> {
    @Override
    public <T> T accept(SingleFilterBeanVisitor<T> visitor) {
        // The overload is chosen at compile time from this static type, so every number bean
        // reaches the same visit method on the single-filter visitor.
        return visitor.visit(this);
    }

    public abstract <T> T accept(NumberFilterBeanVisitor<T> visitor);

    @Override
    public abstract AbstractNumberFilterBean<VALUE> clone();
}
