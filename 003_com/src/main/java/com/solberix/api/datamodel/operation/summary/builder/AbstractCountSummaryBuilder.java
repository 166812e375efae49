package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.NumberSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;
import com.solberix.utils.CastUtils;

/**
 * Base for counting aggregates: subclasses supply only the count, which is reported as a double,
 * e.g. 3 becomes 3.0.
 */
public abstract class AbstractCountSummaryBuilder extends AbstractSummaryBuilder {

    protected abstract int getCount();

    @Override
    protected SummaryObject buildSummaryObject() {
        return new NumberSummaryObject(CastUtils.toDouble(this.getCount()));
    }
}
