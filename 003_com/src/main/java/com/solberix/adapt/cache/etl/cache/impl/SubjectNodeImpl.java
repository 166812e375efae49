/*
 * A plain cache node that links ETL items into a backward chain through the superclass, with
 * appendOperator creating a successor that shares this node's context; unlike PolarsNodeImpl it
 * passes no operator converter and adds no execution of its own.
 */
package com.solberix.adapt.cache.etl.cache.impl;

import com.solberix.adapt.cache.etl.cache.api.CacheNode;
import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.api.operator.ETLItem;

public class SubjectNodeImpl extends AbsCacheNode {
    public SubjectNodeImpl(ETLItem etlNode, PolarsEditContext context, CacheNode previous) {
        super(etlNode, previous, context);

    }

    @Override
    public CacheNode appendOperator(ETLItem etlOperator) {
        return new SubjectNodeImpl(etlOperator, context, this);
    }

    @Override
    public CacheNode previous() {
        return previous;
    }
}
