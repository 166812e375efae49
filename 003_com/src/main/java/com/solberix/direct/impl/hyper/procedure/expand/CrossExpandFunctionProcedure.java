/*
 * Pipe step for cross tabs. When the tree function is enabled in system config, it passes expanded
 * criteria downstream and wraps the returned cross tab by the recorded summary offsets; otherwise
 * it is bypassed.
 */
package com.solberix.direct.impl.hyper.procedure.expand;

import com.solberix.api.model.CrossTab;
import com.solberix.config.SystemConfigManager;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.hyper.HyperCriteria;

public class CrossExpandFunctionProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, CrossTab, CrossTab> {

    public CrossExpandFunctionProcedure() {
        // The operation returns the result unchanged; the step is tagged crossExpand.
        super((c, r) -> r, Tag.make("crossExpand"));
    }

    @Override
    public CrossTab process(HyperCriteria criteria) {
        if (!SystemConfigManager.getSystemConfig().isUseTreeFunction()) {
            return nextProcess(criteria);
        }
        return super.process(criteria);
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria criteria) {
        CrossExpandSummaryProcessor crossExpandSummaryProcessor = new CrossExpandSummaryProcessor();
        return crossExpandSummaryProcessor.expand(criteria);
    }


    @Override
    protected CrossTab operate(HyperCriteria criteria, HyperCriteria hyperCriteria, CrossTab crossTab) {
        // A fresh processor holds no offsets, so expand runs again on the first criteria argument
        // only to fill offset and dimensionSize; the criteria it returns is discarded.
        CrossExpandSummaryProcessor crossExpandSummaryProcessor = new CrossExpandSummaryProcessor();
        crossExpandSummaryProcessor.expand(criteria);
        return crossExpandSummaryProcessor.operate(crossTab);
    }
}
