/*
 * Wraps an Aggregator as a window processor and reports its memory as this class's shallow size,
 * measured once with JOL, plus the aggregator's own retained size.
 */
package com.lorbenex.polars.block.planner.plan.windowBI;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.windowBI.function.AbstractAggregateWindowBIProcessor;

import java.util.Objects;

import org.openjdk.jol.info.ClassLayout;

public class AggWrap extends AbstractAggregateWindowBIProcessor {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(AggWrap.class).instanceSize();
    public final Aggregator aggregator;
    /**
     * Holds -1 until setGroupId assigns a group; no range check is made on the value passed in.
     */
    int groupId = -1;
    public AggWrap(Aggregator aggregator) {
        this.aggregator = Objects.requireNonNull(aggregator, "aggregator is null");
    }

    @Override
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + aggregator.getRetainedSize();
    }
}
