/*
 * A processor that does nothing: it never matches, returns the criteria unsplit as a one-element
 * list, and returns the unit's full model unchanged as the result.
 */
package com.solberix.direct.impl.hyper.procedure.split.strategy;

import com.solberix.direct.impl.hyper.procedure.split.TierSplitProcessorUnit;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.utils.ListBuilder;

import java.util.List;

/**
 * 配置分层轴流程的一部分：空的行分层轴处理器
 */
public class EmptyRowAggTierSplitProcessor<R> extends RowAggTierSplitProcessor<R> {

    @Override
    public boolean match(HyperCriteria criteria) {
        return false;
    }

    @Override
    public List<HyperCriteria> tierSplit(HyperCriteria criteria) {
        // The single element is the original criteria itself, so the query runs as given.
        return new ListBuilder<HyperCriteria>().add(criteria).build();
    }

    @Override
    protected List<HyperCriteria> realSplit(HyperCriteria criteria) {
        return null;
    }

    @Override
    public R operator(TierSplitProcessorUnit<R, HyperCriteria> unit) {
        return unit.getFullModel();
    }

}
