/*
 * Turns an integer count kept by a subclass into a numeric summary: subclasses supply addElement
 * and getCount, and every read converts the current count to a double.
 */
package com.lorbenex.polars.cengine.model.summary.builder;

import com.lorbenex.polars.cengine.model.summary.object.NumberSummaryObject;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;
import com.lorbenex.polars.cengine.model.utils.CastUtils;

public abstract class AbstractCountSummaryBuilder extends AbstractSummaryBuilder {

    protected abstract int getCount();

    @Override
    protected SummaryObject buildSummaryObject() {
        return new NumberSummaryObject(CastUtils.toDouble(this.getCount()));
    }
}
